/*
 * Runs the app's torrent service against the local swarm set up by SwarmTest. It checks the
 * download, the listener calls, the status string and the HTTP server on port 8089 that serves the
 * finished file, including a byte range. A second test uses the Torrent class directly on a
 * half-written file to check loaded progress and which piece is fetched first.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ServiceConnection;

import com.turn.ttorrent.client.Piece;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import tv.bitx.torrent.Torrent;

public class TorrentTest extends SwarmTest {

    /**
     * Asserts the status code first. The body is read only for codes below 400, because
     * HttpURLConnection.getInputStream throws on error responses; error cases return null.
     */
    private static byte[] get(String range, int code) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089/movie.mp4").openConnection();
        if (range != null)
            connection.setRequestProperty("Range", range);
        assertEquals(code, connection.getResponseCode());
        return code < 400 ? connection.getInputStream().readAllBytes() : null;
    }

    @Test
    public void downloadsTorrentAndServesIt() throws Exception {
        // Before any torrent is started, the status is IDLE and the file server answers 404.
        assertEquals("IDLE", app.getStatus());
        get(null, 404);
        startSeeder();
        AtomicInteger told = new AtomicInteger();
        app.torrentService.addListener(told::incrementAndGet);
        app.torrentService.startTorrent(torrentFile);
        awaitDownload();

        assertTrue(told.get() >= 4);
        // The status is expected as size, a number and percent: 1300000 bytes, then any digits,
        // then 100.0.
        assertTrue(app.getStatus(), app.getStatus().matches("1300000 \\d+ 100.0"));
        assertArrayEquals(data, Files.readAllBytes(app.torrentService.getTargetFile().getPath().toPath()));
        assertArrayEquals(data, get(null, 200));
        // A range from byte 1000 to the end gives 206 and the rest of the file.
        assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), get("bytes=1000-", 206));

        ((ServiceConnection) field("torrentServiceConnection")).onServiceDisconnected(null);
        // After the service connection is reported lost, the status says there is no torrent info
        // and the file is no longer served.
        assertEquals("No info about torrent", app.getStatus());
        get(null, 404);
    }

    @Test
    public void partlyLoadedFileAndWindowFetchedFirst() throws Exception {
        File destination = folder.newFolder("partial");
        // A piece is 524288 bytes, so a .part file of exactly that length holds piece 0 complete.
        Files.write(new File(destination, "movie.mp4.part").toPath(), Arrays.copyOf(data, 524288));
        Torrent torrent = new Torrent(torrentFile, destination);
        torrent.getSharedTorrent().init();
        Torrent.File file = torrent.getLargestFile();
        // Over the whole file, progress is 524288 / 1300000. The window 524188 to 524388 runs 100
        // bytes on each side of the end of piece 0, so half of it is loaded.
        assertEquals(524288.0 / data.length, torrent.loadedProgress(file, 0, file.getSize()), 1e-9);
        assertEquals(0.5, torrent.loadedProgress(file, 524188, 524388), 1e-9);

        Piece[] pieces = new Piece[3];
        for (int i = 0; i < 3; i++)
            pieces[i] = torrent.getSharedTorrent().getPiece(i);
        BitSet interesting = new BitSet();
        // Only pieces 1 and 2 are wanted. Without a window, index 1 is chosen. Bytes 1100000 to
        // 1200000 lie in piece 2, which spans 1048576 to 1299999, so after setWindow piece 2 comes
        // first.
        interesting.set(1, 3);
        assertEquals(1, torrent.choosePiece(null, interesting, pieces).getIndex());
        torrent.setWindow(file, 1100000, 1200000);
        assertEquals(2, torrent.choosePiece(null, interesting, pieces).getIndex());
    }

    /**
     * getTargetFile throws IllegalStateException when no torrent has been started.
     */
    @Test(expected = IllegalStateException.class)
    public void noTargetFileWithoutTorrent() {
        app.torrentService.getTargetFile();
    }
}
