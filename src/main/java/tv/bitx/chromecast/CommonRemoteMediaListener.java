/*
 * Watches the current Cast session's media status and queue, and ends the session after the
 * receiver empties its queue and then reports an error idle. An empty queue kills the local ffmpeg
 * process through the application and sets a pending flag; a later status update showing IDLE with
 * reason ERROR clears the flag and ends the session, stopping casting on the receiver. The
 * remaining callbacks only log. Each handler looks up the current session through the shared
 * CastContext, and any failure, such as there being no current session, is logged as a warning.
 */
package tv.bitx.chromecast;

import android.content.Context;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.videolan.vlc.VLCApplication;

import tv.bitx.util.BitXLog;

public class CommonRemoteMediaListener implements RemoteMediaClient.Listener {

    private Context context;
    /**
     * Set only by onQueueStatusUpdated and cleared only when the session is ended, so an error
     * idle ends the session only if an empty queue was seen first.
     */
    private boolean sessionEndPending = false;

    public CommonRemoteMediaListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusUpdated() {
        try {
            SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
            RemoteMediaClient remoteMediaClient = sessionManager.getCurrentCastSession().getRemoteMediaClient();
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            int playerState = mediaStatus.getPlayerState();
            int idleReason = mediaStatus.getIdleReason();
            BitXLog.d("remote-listener", "Cast status updated: " + ((playerState != MediaStatus.PLAYER_STATE_IDLE) ? playerState : "IDLE - " + idleReason));
            // An idle status with a reason other than ERROR, such as finished playback, leaves the
            // flag set and the session running.
            if (sessionEndPending && (playerState == MediaStatus.PLAYER_STATE_IDLE) && (idleReason == MediaStatus.IDLE_REASON_ERROR)) {
                sessionEndPending = false;
                // Passing true also stops casting on the receiver rather than only disconnecting.
                sessionManager.endCurrentSession(true);
            }
        } catch (Throwable throwable) {
            BitXLog.w("remote-listener", "Cast status updated: " + throwable.getMessage());
        }
    }

    @Override
    public void onMetadataUpdated() {
        BitXLog.d("remote-listener", "Cast metadata updated");
    }

    @Override
    public void onQueueStatusUpdated() {
        try {
            CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            MediaStatus mediaStatus = castSession.getRemoteMediaClient().getMediaStatus();
            int length = mediaStatus.getQueueItemCount();
            BitXLog.d("remote-listener", "Cast queue status updated: length " + length);
            // A count of zero means the receiver's queue is empty.
            if (length < 1) {
                VLCApplication.getInstance().killFfmpeg();
                sessionEndPending = true;
            }
        } catch (Throwable throwable) {
            BitXLog.w("remote-listener", "Cast queue status updated: " + throwable.getMessage());
        }
    }

    @Override
    public void onPreloadStatusUpdated() {
        BitXLog.d("remote-listener", "Cast preload status updated");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        BitXLog.d("remote-listener", "Cast sending remote media request");
    }

    @Override
    public void onAdBreakStatusUpdated() {
        BitXLog.d("remote-listener", "Cast ad break status updated");
    }
}
