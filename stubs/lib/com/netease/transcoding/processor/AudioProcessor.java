// Stand-in for a piece of the short-video SDK (engine, not rebuilt).
package com.netease.transcoding.processor;

/** Per-frame processing set up for the capture size; the stand-in keeps the size. */
public class AudioProcessor {
    private int width;
    private int height;
    private boolean prepared;

    public static AudioProcessor create() {
        return new AudioProcessor();
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void prepare() {
        prepared = true;
    }

    public void release() {
        prepared = false;
    }
}
