package com.netease.nim.uikit.common.media.audio;

/**
 * A clip the audio control can play: its file and length in milliseconds.
 */
public interface Playable {

    long getDuration();

    String getPath();
}
