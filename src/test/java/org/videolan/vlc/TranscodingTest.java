/*
 * Checks the app's HLS transcoding of short generated videos and the subtitle HTTP server on port
 * 8090. transcode makes a 3 s video in the given codec, starts the playlist job and polls it for
 * up to 30 s. It then returns the first segment's bytes as ISO-8859-1 text, so that encoder
 * markers can be searched for in it.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tv.bitx.chromecast.NotificationService;
import tv.bitx.chromecast.SubtitleServer;

public class TranscodingTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The first segment of the 3 s video's playlist, as text. */
    private String transcode(String codec) throws Exception {
        File video = makeVideo(folder.getRoot(), 3, codec);
        app.checkX264Codec(video);
        app.createHlsPlaylist(video);
        // The job is already running when createHlsPlaylist returns, so it runs asynchronously and
        // is polled below, up to 300 times at 100 ms each.
        assertTrue(app.isTranscoding());
        for (int i = 0; i < 300 && app.isTranscoding(); i++)
            Thread.sleep(100);
        assertFalse(app.isTranscoding());
        // Transcoded time is in seconds and the displayed duration in milliseconds: 3 and 3000 for
        // the 3 s clip.
        assertEquals(3, app.getTranscodedTime());
        assertEquals(3000, app.getDisplayedVideoDuration());
        File segments = NotificationService.getSegmentsDir(app);
        assertTrue(new File(segments, "playlist.m3u8").isFile());
        return new String(Files.readAllBytes(new File(segments, "seg000.mp4").toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void copiesH264AndEncodesOtherVideoForCast() throws Exception {
        // An H.264 source keeps its encoder settings with keyint=7, which shows it was copied. An
        // MPEG-4 source is re-encoded with x264, and its settings lack that value.
        assertTrue(transcode("libx264").contains("keyint=7 "));
        String encoded = transcode("mpeg4");
        assertTrue(encoded.contains("x264") && !encoded.contains("keyint=7 "));
        NotificationService.deleteMp4Segments(app);
        assertFalse(new File(NotificationService.getSegmentsDir(app), "seg000.mp4").exists());

        // A missing input file must not leave a transcoding job running.
        app.createHlsPlaylist(new File(folder.getRoot(), "missing.mp4"));
        assertFalse(app.isTranscoding());
    }

    @Test
    public void servesSubtitlesByName() throws Exception {
        // Files in the subtitles directory are served by file name; an unknown name gives 404.
        Files.write(new File(SubtitleServer.getSubtitlesDir(app), "movie.vtt").toPath(), "WEBVTT\n".getBytes());
        HttpURLConnection found = (HttpURLConnection) new URL("http://127.0.0.1:8090/movie.vtt").openConnection();
        assertEquals("WEBVTT\n", new String(found.getInputStream().readAllBytes()));
        HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:8090/other.vtt").openConnection();
        assertEquals(404, missing.getResponseCode());
    }
}
