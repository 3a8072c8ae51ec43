// Stand-in for the Cast SDK's receiver status: the player state, idle reason and queue length that the device reports.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_ERROR = 4;

    private int playerState = PLAYER_STATE_IDLE;
    private int idleReason = IDLE_REASON_NONE;
    private int queueItemCount;

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public int getQueueItemCount() {
        return queueItemCount;
    }

    /** The device's side. */
    public void setPlayerState(int playerState, int idleReason) {
        this.playerState = playerState;
        this.idleReason = idleReason;
    }

    /** The device's side. */
    public void setQueueItemCount(int queueItemCount) {
        this.queueItemCount = queueItemCount;
    }
}
