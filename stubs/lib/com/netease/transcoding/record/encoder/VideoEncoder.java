// Stand-in for the short-video SDK's video encoder (a device, not rebuilt).
package com.netease.transcoding.record.encoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Takes frames through its input Surface. The stand-in has no codec: each drain writes one small
 * sample (frame number, size and bitrate) for the frames drawn since the last one.
 */
public class VideoEncoder {
    public final Surface inputSurface;
    private final SurfaceTexture texture;
    private final int width;
    private final int height;
    private final int frameRate;
    private final int bitRate;
    private final MediaMuxerWrapper muxer;
    private int frames;
    private boolean released;

    public VideoEncoder(int width, int height, int frameRate, int bitRate, MediaMuxerWrapper muxer) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.muxer = muxer;
        texture = new SurfaceTexture(0);
        inputSurface = new Surface(texture);
    }

    public void drain(boolean endOfStream, boolean force) {
        if (released) {
            return;
        }
        frames++;
        ByteBuffer sample = ByteBuffer.allocate(16).putInt(frames).putInt(width).putInt(height).putInt(bitRate);
        muxer.writeSample(sample.array(), sample.position());
    }

    public void release() {
        if (!released) {
            released = true;
            inputSurface.release();
            texture.release();
            muxer.release();
        }
    }
}
