// Stand-in for the Cast SDK's client of the receiver's media player. Beside the SDK's calls, load plays the
// device's side: a stream of the given duration starts playing, and its position moves with the clock while playing.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaStatus;

public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final MediaStatus mediaStatus = new MediaStatus();
    private long streamDuration;
    private long position;
    private long playingSince;

    public void load(long streamDuration) {
        this.streamDuration = streamDuration;
        mediaStatus.setQueueItemCount(1);
        seek(0);
        play();
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public long getApproximateStreamPosition() {
        return isPlaying() ? Math.min(streamDuration, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public boolean isPlaying() {
        return mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    /**
     * pause, play and seek change the state at once and return nothing, and no Listener is called.
     * In the Cast SDK, they send a request to the receiver and return a PendingResult, and the
     * status changes only when the receiver replies.
     */
    public void pause() {
        position = getApproximateStreamPosition();
        mediaStatus.setPlayerState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public void play() {
        playingSince = SystemClock.uptimeMillis();
        mediaStatus.setPlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void seek(long position) {
        this.position = position;
        playingSince = SystemClock.uptimeMillis();
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }
}
