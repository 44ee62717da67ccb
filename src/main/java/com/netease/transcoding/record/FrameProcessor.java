package com.netease.transcoding.record;

/**
 * startPreview passes the current processor into each new VideoManager, and destroyVideoPreview
 * clears it.
 */
public interface FrameProcessor {

    /**
     * Processes captured frame data.
     */
    int processFrame(byte[] data, int width, int height, int flags, int format);

}
