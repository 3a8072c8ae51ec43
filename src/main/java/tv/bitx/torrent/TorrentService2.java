/*
 * A bound service that runs at most one torrent through a ttorrent Client and mirrors its state
 * for callers. startTorrent drops any running torrent, builds a Torrent in the downloads folder
 * and a Client on it, and observes the client. Each engine update is reposted to the main thread
 * and passed to every listener, which then reads the getters. Getters that need a running torrent
 * (target file, loaded share, buffering window) throw IllegalStateException without one, while
 * state, speed and progress fall back to IDLE or zero.
 */
package tv.bitx.torrent;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.turn.ttorrent.client.Client;
import com.turn.ttorrent.client.peer.SharingPeer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.bitx.settings.SettingsProvider;

/**
 * Downloads one torrent at a time and tells its listeners, on the main thread, of each state change and each
 * completed piece.
 */
public class TorrentService2 extends Service implements Observer {

    public enum StateType {
        IDLE,
        DOWNLOADING,
        FINISHED
    }

    public interface Listener {
        void onStateChanged();
    }

    public class LocalBinder extends Binder {
        public TorrentService2 getService() {
            return TorrentService2.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * A copy-on-write list, so adding or removing a listener during a notification leaves the
     * running loop's snapshot unchanged.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Client client;
    private volatile Torrent torrent;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Downloads the torrent described by the .torrent file into the app's download folder, replacing the one
     * running, on the address that settings hold.
     */
    public void startTorrent(File torrentFile) throws IOException, NoSuchAlgorithmException {
        stopTorrent();
        File folder = new File(getFilesDir(), "downloads");
        folder.mkdirs();
        String address = new SettingsProvider(this).getTorrentAddress();
        torrent = new Torrent(torrentFile, folder);
        // A null setting binds the client to the local host's address.
        client = new Client(address != null ? InetAddress.getByName(address) : InetAddress.getLocalHost(), torrent.getSharedTorrent());
        client.addObserver(this);
        client.download();
        // Sends a first notification right away, so listeners see DOWNLOADING without waiting for
        // the engine.
        update(client, null);
    }

    private void stopTorrent() {
        if (client != null)
            client.stop();
        client = null;
        // Clearing torrent makes getStateType report IDLE and running() throw until the next
        // start.
        torrent = null;
    }

    @Override
    public void onDestroy() {
        stopTorrent();
        super.onDestroy();
    }

    /** The engine's updates come on its own threads. */
    @Override
    public void update(Observable observable, Object state) {
        // The state argument is dropped; listeners read what they need from the getters.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners)
                    listener.onStateChanged();
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public StateType getStateType() {
        // Read once into a local, since another thread may clear the field between the check and
        // the call.
        Torrent current = torrent;
        if (current == null)
            return StateType.IDLE;
        return current.getSharedTorrent().isComplete() ? StateType.FINISHED : StateType.DOWNLOADING;
    }

    /** The file to play: the torrent's largest. */
    public Torrent.File getTargetFile() {
        return running().getLargestFile();
    }

    public double loadedProgress(Torrent.File file) {
        // The whole file, 0 to its size.
        return loadedProgress(file, 0, file.getSize());
    }

    public double loadedProgress(Torrent.File file, long from, long to) {
        return running().loadedProgress(file, from, to);
    }

    public void setBufferingWindow(Torrent.File file, long from, long to) {
        running().setWindow(file, from, to);
    }

    /** Download speed in bytes per second. */
    public long getSpeed() {
        Client current = client;
        float speed = 0;
        if (current != null)
            for (SharingPeer peer : current.getPeers())
                speed += peer.getDLRate().get();
        return (long) speed;
    }

    /** Completion, 0 to 100. */
    public float getProgress() {
        Torrent current = torrent;
        return current != null ? current.getSharedTorrent().getCompletion() : 0;
    }

    private Torrent running() {
        Torrent current = torrent;
        if (current == null)
            throw new IllegalStateException("No torrent");
        return current;
    }
}
