/*
 * Ties a Cast session to a torrent download so the receiver only plays data that has arrived. When
 * a session starts or resumes, a one-second Handler poll asks a buffering strategy to fetch data
 * around the playback or pending seek position. It pauses the remote player while progress stays
 * below 0.99 during download, then seeks and resumes once ready. Ending or suspending the session
 * stops the poll. A pending seek from seekChromecast is state shared between callers and the poll,
 * reset to -1 once acted on, and registered listeners hear of each torrent state change and each
 * poll pass that reaches a buffering decision.
 */
package tv.bitx.chromecast;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

import tv.bitx.player.BufferingStrategy;
import tv.bitx.player.GeneralBufferingStrategy;
import tv.bitx.player.SeekBufferingStrategy;
import tv.bitx.settings.SettingsProvider;
import tv.bitx.torrent.Torrent;
import tv.bitx.torrent.TorrentService2;
import tv.bitx.util.BitXLog;

public class CastController {

    private static final String logTag = CastController.class.getSimpleName();

    /**
     * Called from the poll on the handler's thread and from the torrent service's state listener.
     */
    public interface EventListener {
        void onStatusChanged ();
    }

    private final CastContext castContext;
    private final SettingsProvider settingsProvider;
    private TorrentService2 torrentService;
    private TorrentService2.Listener torrentListener;
    private final SessionManagerListener<CastSession> sessionListener = new BitXSessionListener();
    private final List<EventListener> eventListeners = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the
     * constructor must run on a thread that has one, and every poll pass runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Last value returned by the buffering strategy, forced to 1.0 when a pending seek or a
     * buffering pause is resolved.
     */
    private double bufferingProgress;
    /**
     * Set on each pass that finds buffering short during download, so the first ready pass knows
     * to seek and resume the receiver.
     */
    private boolean pausedForBuffering;
    /**
     * -1 means no pending seek; any other value is a target in the receiver's stream-position
     * units (milliseconds).
     */
    private int seekPosition = -1;

    public CastController(Context context, SettingsProvider settingsProvider) {
        castContext = CastContext.getSharedInstance(context);
        // Polling starts only through these session callbacks, so a session already running before
        // construction does not start it.
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        this.settingsProvider = settingsProvider;
    }

    public void seekChromecast(int position) {
        // Nothing is sent to the receiver here; the next poll pass buffers around this target and
        // then seeks to it.
        seekPosition = position;
    }

    public int getChromecastSeekPosition() {
        return seekPosition;
    }

    /**
     * Estimates bytes as file size times loaded fraction, e.g. a 1,000,000-byte file at 0.25 gives
     * 250000; returns 0 when no service is set.
     */
    public long getDownloadedBytes() {
        if (torrentService == null) {
            return 0;
        } else {
            Torrent.File targetFile = torrentService.getTargetFile();
            double loadedProgress = torrentService.loadedProgress(targetFile);
            return (long)(targetFile.getSize() * loadedProgress);
        }
    }

    public long getSpeed() {
        // Unlike getDownloadedBytes this reads the service directly, so a service must be set
        // before calling.
        return torrentService.getSpeed();
    }

    public double getBufferingProgress() {
        return bufferingProgress;
    }

    public boolean isTorrent() {
        // startPolling uses this to decide whether to poll at all.
        return (torrentService != null) && (torrentService.getStateType() != TorrentService2.StateType.IDLE);
    }

    /**
     * Moves the one state listener from any earlier service to the given one.
     */
    public void setTorrentService(TorrentService2 torrentService) {
        // Removes the listener from the previous service first, so that service can no longer fire
        // status events here.
        clearTorrentService();
        this.torrentService = torrentService;
        // The listener is kept in a field so clearTorrentService can remove exactly this instance
        // later.
        this.torrentService.addListener(torrentListener = new TorrentService2.Listener() {
            public void onStateChanged() {
                for (EventListener cl : eventListeners) {
                    cl.onStatusChanged();
                }
            }
        });
    }

    public void clearTorrentService() {
        if (torrentService != null) {
            torrentService.removeListener(torrentListener);
        }
        torrentService = null;
    }

    public void addEventListener(EventListener eventListener) {
        eventListeners.add(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    private void startPolling() {
        // Clearing pending callbacks first keeps a restart from running two poll loops at once.
        stopPolling();
        // Checked only once; a service set or started after this call is not polled until the next
        // session start or resume.
        if (!isTorrent()) {
            return;
        }
        final Runnable pollFn = new Runnable() {
            @Override
            public void run() {
                // Rescheduling before any work keeps the loop alive through the early returns and
                // exceptions below; only stopPolling ends it.
                handler.postDelayed(this, 1000L);

                try {
                    if (torrentService == null) {
                        return;
                    }

                    CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                    if (castSession == null || !castSession.isConnected()) {
                        return;
                    }
                    RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                    if (remoteMediaClient == null) {
                        return;
                    }
                    long streamDuration = remoteMediaClient.getStreamDuration();
                    // Without a known stream length the strategies have nothing to map positions
                    // against, so the pass is skipped.
                    if (streamDuration == 0) {
                        BitXLog.w(logTag, "The length is 0.");
                        return;
                    }

                    long bufferingPosition;
                    BufferingStrategy bufferingStrategy;
                    // Only a pending seek past 5000 buffers around the seek target; a nearer
                    // pending seek, or else the receiver's current position, is buffered ahead.
                    if (seekPosition > 5000) {
                        // For example, a pending seek of 120000 buffers with the seek strategy at
                        // 120000, one of 3000 uses the general strategy at 3000, and -1 uses the
                        // receiver's approximate position.
                        bufferingStrategy = new SeekBufferingStrategy(torrentService, streamDuration);
                        bufferingPosition = seekPosition;
                    } else {
                        bufferingStrategy = new GeneralBufferingStrategy(torrentService, settingsProvider, streamDuration);
                        bufferingPosition = (seekPosition != -1) ? seekPosition : remoteMediaClient.getApproximateStreamPosition();
                    }

                    bufferingStrategy.buffer(bufferingPosition);
                    bufferingProgress = bufferingStrategy.bufferingProgress(bufferingPosition);
                    BitXLog.d(logTag, "Buffering " + bufferingProgress);

                    // With progress 0.6 while DOWNLOADING the receiver is paused; in any other
                    // torrent state even low progress falls to the else branch and playback is
                    // allowed.
                    if ((bufferingProgress < 0.99) && (torrentService.getStateType() == TorrentService2.StateType.DOWNLOADING)) {
                        if (remoteMediaClient.isPlaying()) {
                            remoteMediaClient.pause();
                        }
                        pausedForBuffering = true;
                    } else {
                        // The flag and pending seek are cleared even if the receiver is not
                        // paused, but seek and play are only sent when it is.
                        if (pausedForBuffering) {
                            bufferingProgress = 1.0;
                            pausedForBuffering = false;
                            seekPosition = -1;
                            if (remoteMediaClient.isPaused()) {
                                // Seeks to the pending target or, with none, to the position that
                                // was being buffered, then resumes.
                                remoteMediaClient.seek(bufferingPosition);
                                remoteMediaClient.play();
                            }
                        } else if (seekPosition != -1) {
                            bufferingProgress = 1.0;
                            seekPosition = -1;
                            remoteMediaClient.seek(bufferingPosition);
                            remoteMediaClient.play();
                        }
                    }

                    for (EventListener cl : eventListeners) {
                        cl.onStatusChanged();
                    }
                } catch (Throwable throwable) {
                    BitXLog.e(logTag, throwable.getMessage());
                }
            }
        };
        handler.post(pollFn);
    }

    private void stopPolling() {
        // A null token removes every callback and message on this handler, including the poll
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only started and resumed events start polling and only ended and suspended events stop it;
     * every other callback does nothing.
     */
    private class BitXSessionListener implements SessionManagerListener {
        private void handleStarting(CastSession session) {
        }

        private void handleStarted(CastSession session, String sessionId) {
            startPolling();
        }

        private void handleStartFailed(CastSession session, int error) {
        }

        private void handleEnding(CastSession session) {
        }

        private void handleEnded(CastSession session, int error) {
            stopPolling();
        }

        private void handleResuming(CastSession session, String sessionId) {
        }

        private void handleResumed(CastSession session, boolean wasSuspended) {
            startPolling();
        }

        private void handleResumeFailed(CastSession session, int error) {
        }

        private void handleSuspended(CastSession session, int reason) {
            stopPolling();
        }

        public void onSessionStarting(Session session) {
            handleStarting((CastSession) session);
        }

        public void onSessionStarted(Session session, String sessionId) {
            handleStarted((CastSession) session, sessionId);
        }

        public void onSessionStartFailed(Session session, int error) {
            handleStartFailed((CastSession) session, error);
        }

        public void onSessionEnded(Session session, int error) {
            handleEnded((CastSession) session, error);
        }

        public void onSessionResuming(Session session, String sessionId) {
            handleResuming((CastSession) session, sessionId);
        }

        public void onSessionResumed(Session session, boolean wasSuspended) {
            handleResumed((CastSession) session, wasSuspended);
        }

        public void onSessionResumeFailed(Session session, int error) {
            handleResumeFailed((CastSession) session, error);
        }

        public void onSessionSuspended(Session session, int reason) {
            handleSuspended((CastSession) session, reason);
        }

        public void onSessionEnding(Session session) {
            handleEnding((CastSession) session);
        }
    }
}
