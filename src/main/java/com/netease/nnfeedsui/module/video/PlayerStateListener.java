package com.netease.nnfeedsui.module.video;

import com.google.android.exoplayer2.Player;

import kotlin.jvm.functions.Function0;

/**
 * Tells the video page whether the video is playing: onPlaying while it plays, onStopped when it
 * pauses, ends or fails.
 */
public final class PlayerStateListener implements Player.EventListener {
    private final Function0<?> onStopped;
    private final Function0<?> onPlaying;

    public PlayerStateListener(Function0<?> onStopped, Function0<?> onPlaying) {
        this.onStopped = onStopped;
        this.onPlaying = onPlaying;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && playbackState == Player.STATE_READY) {
            onPlaying.invoke();
        } else {
            onStopped.invoke();
        }
    }
}
