/*
 * Tests the app's playback controls together with the libvlc MediaPlayer behind them. Each test
 * builds the media list with add, plays entries by index, and checks both the app's getters and
 * the player read from the app's mediaPlayer field. Work the app queues with
 * VLCApplication.runBackground is waited for with awaitBackground. That helper depends on the
 * queue running tasks one after another, which the last test checks.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.media.MediaDatabase;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.util.VLCInstance;

public class PlaybackTest extends AppTest {

    private MediaPlayer player;

    @Before
    public void initMedia() throws Exception {
        app.initMedia(VLCInstance.get());
        // player is read after initMedia, so it holds whatever the app keeps in mediaPlayer once
        // media has been initialised for this test.
        player = (MediaPlayer) field("mediaPlayer");
    }

    /**
     * Queues a task that only counts down the latch. When that task runs, every task queued before
     * it has finished, because tasks run in order one at a time. The test fails if this takes more
     * than 10 s.
     */
    private static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        VLCApplication.runBackground(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Appends to the app's media list, so the index later given to playIndex is the order of the
     * add calls in the test.
     */
    private MediaWrapper add(String uri, int type) {
        MediaWrapper media = new MediaWrapper(Uri.parse(uri), type);
        app.getMediaList().add(media);
        return media;
    }

    @Test
    public void playsVideoWithSubtitleThenAudio() throws Exception {
        MediaWrapper video = add("http://127.0.0.1:8089/movie.mkv", MediaWrapper.TYPE_VIDEO);
        video.addSlave(new Media.Slave(Media.Slave.Type.Subtitle, "http://127.0.0.1:8090/movie.srt"));
        add("file:///sdcard/song.mp3", MediaWrapper.TYPE_AUDIO);
        StringBuilder events = new StringBuilder();
        app.setMediaPlayerEventListener(event -> events.append(event.type).append(' '));
        app.getVLCVout().attachViews();

        // Index 0 is the http video; the expected options show a network caching value of 1500 ms
        // for it.
        app.playIndex(0);
        assertTrue(app.isPlaying() && video.hasFlag(MediaWrapper.MEDIA_VIDEO));
        assertEquals(video.getUri(), app.getMedia().getUri());
        assertEquals("[:network-caching=1500]", app.getMedia().getOptions().toString());
        assertEquals(MediaPlayer.Position.Disable, player.getVideoTitleDisplay());
        // No equalizer preference is written in this test, so the player is expected to have no
        // equalizer.
        assertNull(player.getEqualizer());
        // The subtitle slave is checked only after awaitBackground, because attaching it is
        // expected to happen on the background queue.
        awaitBackground();
        assertEquals("[http://127.0.0.1:8090/movie.srt]", player.getSlaves().toString());

        app.playIndex(1);
        assertEquals("file:///sdcard/song.mp3", app.getMedia().getUri().toString());
        // These controls are applied while paused, and the app is then stopped. The combined
        // assertion below checks that the app still reports each value set here.
        app.pause();
        app.setTime(5000);
        app.setRate(1.5f);
        app.setVolume(40);
        assertTrue(app.setAudioTrack(2) && app.setSpuTrack(3));
        app.setTitle(1);
        app.setVideoTrackEnabled(false);
        app.sendMouseEvent(10, 20, 1, 0);
        app.stop();
        assertFalse(app.isPlaying());
        // 5000, 1.5, 40 and 2 come straight from the setters above, and the title is 1. The last
        // number sums the title count, the chapter count of title 1 and the audio track count,
        // which are expected to total 0 for this media.
        assertEquals("5000 1.5 40 2 1 0", app.getTime() + " " + app.getRate() + " " + app.getVolume() + " " + app.getAudioTrack()
                + " " + app.getTitle() + " " + (app.getTitleCount() + app.getChapterCountForTitle(1) + app.getAudioTracksCount()));
        assertEquals(1, app.getVLCVout().getMouseEvents().size());
        assertTrue(player.getSpuTrack() == 3 && !player.isVideoTrackEnabled());
        // Event types are appended in arrival order, each followed by a space. Four events are
        // expected, and the first two share a type.
        assertEquals("260 260 261 262 ", events.toString());
    }

    @Test
    public void playIndexBranches() {
        // Enables the equalizer with "6;-2". The assertions at the end show that the first value
        // becomes the pre-amp and the second the gain of band 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("equalizer_enabled", true).putString("equalizer_values", "6;-2").commit();
        // playIndex(0) on an empty list and playIndex(3) on a one-entry list must not throw. After
        // the out-of-range index, no media is loaded.
        app.playIndex(0);
        add("file:///sdcard/clip.mp4", MediaWrapper.TYPE_VIDEO);
        app.playIndex(3);
        assertNull(app.getMedia());
        app.playIndex(0);
        assertTrue(app.isPlaying());
        // Even with the preference enabled, a video gets no equalizer; only the audio entry at
        // index 1 gets one.
        assertNull(player.getEqualizer());
        add("file:///sdcard/song.mp3", MediaWrapper.TYPE_AUDIO);
        app.playIndex(1);
        assertEquals(6, player.getEqualizer().getPreAmp(), 0);
        assertEquals(-2, player.getEqualizer().getAmp(0), 0);
    }

    @Test
    public void hasVideoTrackAnswersFromDatabase() {
        // The row stores the location in URI form, while hasVideoTrack is given a plain path, so
        // the lookup must convert the path the same way. A path with no row gives false.
        MediaDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO media (location, type) VALUES (?, ?)",
                new Object[]{AndroidUtil.PathToUri("/sdcard/clip.mp4").toString(), MediaWrapper.TYPE_VIDEO});
        assertTrue(app.hasVideoTrack("/sdcard/clip.mp4"));
        assertFalse(app.hasVideoTrack("/sdcard/other.mp4"));
    }

    @Test
    public void backgroundTasksRunOneAtATimeInOrder() throws Exception {
        // A StringBuffer, because the tasks append from the background thread rather than the test
        // thread.
        StringBuffer order = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            final int task = i;
            // Each task writes an opening mark, sleeps 20 ms, then writes a closing mark.
            // Overlapping tasks would show as nested marks such as "(0(1))", and reordered tasks
            // as "(1)(0)".
            VLCApplication.runBackground(() -> {
                order.append("(").append(task);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignore) {
                }
                order.append(")");
            });
        }
        awaitBackground();
        assertEquals("(0)(1)(2)", order.toString());
    }
}
