// Stand-in for Toro (im.ene.toro, not served on Maven Central): completion callback of a Playable.
package im.ene.toro;

public interface PlaybackListener {

    /** Playback of the playable reached its end. */
    void onCompleted();
}
