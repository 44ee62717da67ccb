// Stand-in for Toro (im.ene.toro, not served on Maven Central): where a playback stopped.
package im.ene.toro.media;

/**
 * Window index and position (ms) to resume a playback from. The empty info is the start: window 0,
 * position 0.
 */
public class PlaybackInfo {

    private final int resumeWindow;
    private final long resumePosition;

    public PlaybackInfo(int resumeWindow, long resumePosition) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
    }

    public PlaybackInfo() {
        this(0, 0L);
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    @Override
    public String toString() {
        return "PlaybackInfo{window=" + resumeWindow + ", position=" + resumePosition + "}";
    }
}
