/*
 * Integer constants naming the stages of a video player's lifecycle, from initialization through
 * playback to pending destruction.
 */
package im.yixin.media.video.player;

/**
 * Playback player lifecycle state.
 */
public interface YXPlayerState {

    public static final int PLAYER_INIT = -1;
    public static final int PLAYER_ERROR = 0;
    /**
     * Each state from here on is a distinct single bit (1 to 512), so several can be combined with
     * | into a mask; PLAYER_INIT (-1, all bits set) and PLAYER_ERROR (0) are not single bits.
     */
    public static final int PLAYER_IDLE = 1 << 0;
    public static final int PLAYER_INITIALIZED = 1 << 1;
    public static final int PLAYER_PREPARING = 1 << 2;
    public static final int PLAYER_PREPARED = 1 << 3;
    public static final int PLAYER_STARTED = 1 << 4;
    public static final int PLAYER_SEEKING = 1 << 5;
    public static final int PLAYER_PAUSED = 1 << 6;
    public static final int PLAYER_STOPPED = 1 << 7;
    public static final int PLAYER_PLAYBACK_COMPLETE = 1 << 8;
    public static final int PLAYER_PENDING_DESTROY = 1 << 9;

}
