/*
 * Drives the app's CastController under Robolectric against the cast framework's session manager
 * and a remote media client, and counts how often the controller tells its listeners of an event.
 * poll advances the main looper's clock and returns the events in that time, so each test checks
 * both the receiver's state and whether the controller is still reporting. The cases are playback
 * held and resumed around a torrent download and seeks, a session without a torrent, and ending
 * the session on an idle error after the queue empties.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import tv.bitx.chromecast.CastController;
import tv.bitx.chromecast.CommonRemoteMediaListener;

public class CastTest extends SwarmTest {

    private CastController controller;
    private SessionManager sessions;
    private final AtomicInteger told = new AtomicInteger();

    @Before
    public void listen() {
        controller = app.getCastController();
        controller.addEventListener(told::incrementAndGet);
        sessions = CastContext.getSharedInstance(app).getSessionManager();
    }

    private RemoteMediaClient playOnReceiver() {
        RemoteMediaClient receiver = sessions.joinReceiver().getRemoteMediaClient();
        receiver.load(100000);
        return receiver;
    }

    private int poll(int seconds) {
        int before = told.get();
        // idleFor runs every task due within the given seconds of the looper's fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return told.get() - before;
    }

    @Test
    public void holdsReceiverUntilBufferedThenFollowsSeeks() throws Exception {
        app.torrentService.startTorrent(torrentFile);
        RemoteMediaClient receiver = playOnReceiver();
        assertTrue(poll(2) > 0);
        // The receiver is held paused while the torrent has nothing to play.
        assertTrue(receiver.isPaused());
        long pausedAt = receiver.getApproximateStreamPosition();

        startSeeder();
        awaitDownload();
        poll(1);
        assertTrue(receiver.isPlaying());
        // Playback resumes where it was paused, without a jump.
        assertEquals(pausedAt, receiver.getApproximateStreamPosition());
        assertEquals(1300000, controller.getDownloadedBytes());

        controller.seekChromecast(60000);
        poll(1);
        assertEquals(60000, receiver.getApproximateStreamPosition());
        // -1 means no seek is pending once the receiver has moved.
        assertEquals(-1, controller.getChromecastSeekPosition());
        controller.seekChromecast(5000);
        poll(1);
        assertEquals(5000, receiver.getApproximateStreamPosition());
        assertEquals(-1, controller.getChromecastSeekPosition());

        sessions.suspend();
        // A suspended session gets no events; resuming brings them back, and ending the session
        // stops them again.
        assertEquals(0, poll(3));
        sessions.resume();
        assertTrue(poll(1) > 0);
        sessions.endCurrentSession(true);
        assertEquals(0, poll(3));
    }

    @Test
    public void noPollingWithoutTorrent() throws Exception {
        RemoteMediaClient receiver = playOnReceiver();
        // Without a torrent the controller sends nothing and leaves the receiver playing.
        assertEquals(0, poll(3));
        assertTrue(receiver.isPlaying());
        assertFalse(controller.isTorrent());
        ((ServiceConnection) field("torrentServiceConnection")).onServiceDisconnected(null);
        assertEquals(0, controller.getDownloadedBytes());
    }

    @Test
    public void endsSessionOnIdleErrorAfterEmptyQueue() throws Exception {
        CommonRemoteMediaListener listener = new CommonRemoteMediaListener(app);
        MediaStatus status = playOnReceiver().getMediaStatus();
        status.setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
        listener.onStatusUpdated();
        // An idle error alone leaves the session open.
        assertNotNull(sessions.getCurrentCastSession());

        // A ten-minute mpeg4 test video, not H.264, so transcoding starts.
        app.createHlsPlaylist(makeVideo(folder.getRoot(), 600, "mpeg4"));
        assertTrue(app.isTranscoding());
        status.setQueueItemCount(0);
        listener.onQueueStatusUpdated();
        // An empty queue stops the transcoding, and the next idle error then ends the session.
        assertFalse(app.isTranscoding());
        listener.onStatusUpdated();
        assertNull(sessions.getCurrentCastSession());
    }
}
