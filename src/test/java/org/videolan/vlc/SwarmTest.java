package org.videolan.vlc;

import android.preference.PreferenceManager;

import com.turn.ttorrent.client.Client;
import com.turn.ttorrent.client.SharedTorrent;
import com.turn.ttorrent.common.Torrent;
import com.turn.ttorrent.tracker.TrackedTorrent;
import com.turn.ttorrent.tracker.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A file of three 512 KiB pieces, its .torrent, and the rest of the swarm on 127.0.0.1: a tracker and a seeder.
 */
public abstract class SwarmTest extends AppTest {

    /** A stopped tracker keeps its port for a while: each test's tracker takes the next. */
    private static int trackerPort = 6969;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final byte[] data = new byte[1300000];
    protected File torrentFile;
    private File source;
    private Torrent torrent;
    private Tracker tracker;
    private Client seeder;

    @Before
    public void makeTorrent() throws Exception {
        new Random(7).nextBytes(data);
        source = new File(folder.newFolder("seed"), "movie.mp4");
        Files.write(source.toPath(), data);
        torrent = Torrent.create(source, new URI("http://127.0.0.1:" + ++trackerPort + "/announce"), "test");
        torrentFile = folder.newFile("movie.torrent");
        try (OutputStream out = new FileOutputStream(torrentFile)) {
            torrent.save(out);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("torrent_address", "127.0.0.1").commit();
        tracker = new Tracker(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), trackerPort));
        tracker.announce(new TrackedTorrent(torrent.getEncoded()));
        tracker.start();
    }

    protected void startSeeder() throws Exception {
        seeder = new Client(InetAddress.getByName("127.0.0.1"), new SharedTorrent(torrent, source.getParentFile(), true));
        seeder.share();
    }

    /** Waits, up to 30 s, until the app has the whole file where it belongs. */
    protected void awaitDownload() throws InterruptedException {
        for (int i = 0; i < 300 && app.torrentService.getTargetFile().getPath().getName().endsWith(".part"); i++)
            Thread.sleep(100);
        idle();
    }

    @After
    public void stopSwarm() {
        if (seeder != null)
            seeder.stop();
        tracker.stop();
    }
}
