package org.videolan.vlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.media.MediaDatabase;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.util.VLCInstance;

public class PlaybackTest extends AppTest {

    private MediaPlayer player() throws Exception {
        return (MediaPlayer) field("mediaPlayer");
    }

    private static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        VLCApplication.runBackground(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private MediaWrapper add(String uri, int type) {
        MediaWrapper media = new MediaWrapper(Uri.parse(uri), type);
        app.getMediaList().add(media);
        return media;
    }

    @Test
    public void playsVideoWithSubtitleThenAudio() throws Exception {
        app.initMedia(VLCInstance.get());
        MediaWrapper video = add("http://127.0.0.1:8089/movie.mkv", MediaWrapper.TYPE_VIDEO);
        video.addSlave(new Media.Slave(Media.Slave.Type.Subtitle, "http://127.0.0.1:8090/movie.srt"));
        MediaWrapper audio = add("file:///sdcard/song.mp3", MediaWrapper.TYPE_AUDIO);
        List<Integer> events = new ArrayList<>();
        app.setMediaPlayerEventListener(event -> events.add(event.type));
        app.getVLCVout().attachViews();

        app.playIndex(0);
        assertTrue(app.isPlaying() && app.isVideoPlaying() && video.hasFlag(MediaWrapper.MEDIA_VIDEO));
        assertEquals(video.getUri(), app.getMedia().getUri());
        assertEquals("[:network-caching=1500]", app.getMedia().getOptions().toString());
        assertEquals(MediaPlayer.Position.Disable, player().getVideoTitleDisplay());
        awaitBackground();
        assertEquals("[http://127.0.0.1:8090/movie.srt]", player().getSlaves().toString());

        app.playIndex(1);
        assertEquals(audio.getUri(), app.getMedia().getUri());
        app.pause();
        app.setTime(5000);
        app.setRate(1.5f);
        app.setVolume(40);
        app.setVideoTrackEnabled(false);
        assertTrue(app.setAudioTrack(2) && app.setSpuTrack(3));
        app.setTitle(1);
        app.sendMouseEvent(10, 20, 1, 0);
        app.stop();
        assertFalse(app.isPlaying());
        assertEquals(5000, app.getTime());
        assertEquals(1.5f, app.getRate(), 0);
        assertEquals(40, app.getVolume());
        assertEquals(2, app.getAudioTrack());
        assertEquals(1, app.getTitle());
        assertEquals(0, app.getTitleCount() + app.getChapterCountForTitle(1) + app.getAudioTracksCount() + app.getVideoTracksCount() + app.getLength());
        assertArrayEquals(new int[]{10, 20, 1, 0}, app.getVLCVout().getMouseEvents().get(0));
        assertEquals("[260, 260, 261, 262]", events.toString());

        app.setMediaList();
        assertSame(app.getPrimaryMediaList(), app.getMediaList());
    }

    @Test
    public void playIndexSkipsEmptyListAndUnknownIndexAndPlaysVideoWithoutViewsBare() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("equalizer_enabled", true).commit();
        app.initMedia(VLCInstance.get());
        app.playIndex(0);
        assertNull(app.getMedia());
        add("file:///sdcard/clip.mp4", MediaWrapper.TYPE_VIDEO);
        app.playIndex(3);
        assertNull(app.getMedia());
        app.playIndex(0);
        assertTrue(app.isPlaying());
        assertNull(player().getEqualizer());
        assertEquals(0, player().getVideoTitleDisplay());
    }

    @Test
    public void equalizerFollowsSettings() throws Exception {
        app.initMedia(VLCInstance.get());
        add("file:///sdcard/song.mp3", MediaWrapper.TYPE_AUDIO);
        app.playIndex(0);
        assertNull(player().getEqualizer());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("equalizer_enabled", true).putString("equalizer_values", "6;-2;3").commit();
        app.playIndex(0);
        MediaPlayer.Equalizer equalizer = player().getEqualizer();
        assertEquals(6, equalizer.getPreAmp(), 0);
        assertEquals(-2, equalizer.getAmp(0), 0);
        assertEquals(3, equalizer.getAmp(1), 0);
    }

    @Test
    public void hasVideoTrackAnswersFromDatabase() {
        MediaDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO media (location, type) VALUES (?, ?)",
                new Object[]{AndroidUtil.PathToUri("/sdcard/clip.mp4").toString(), MediaWrapper.TYPE_VIDEO});
        assertTrue(app.hasVideoTrack("/sdcard/clip.mp4"));
        assertFalse(app.hasVideoTrack("/sdcard/other.mp4"));
    }

    @Test
    public void backgroundTasksRunOneAtATimeInOrder() throws Exception {
        List<Integer> order = new ArrayList<>();
        AtomicInteger running = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            final int task = i;
            VLCApplication.runBackground(() -> {
                order.add(running.incrementAndGet() * 10 + task);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignore) {
                }
                running.decrementAndGet();
            });
        }
        awaitBackground();
        assertEquals("[10, 11, 12]", order.toString());
    }
}
