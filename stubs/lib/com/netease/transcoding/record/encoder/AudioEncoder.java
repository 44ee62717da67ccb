// Stand-in for the short-video SDK's audio encoder (a device, not rebuilt).
package com.netease.transcoding.record.encoder;

import java.nio.ByteBuffer;

/**
 * Takes PCM buffers; the stand-in has no codec and writes the PCM itself as samples.
 */
public class AudioEncoder {
    private final MediaMuxerWrapper muxer;
    private byte[] pending = new byte[0];
    private int pendingLength;
    private boolean released;

    public AudioEncoder(MediaMuxerWrapper muxer) {
        this.muxer = muxer;
    }

    /** A null buffer marks the end of the stream. */
    public void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        if (buffer == null || length <= 0) {
            return;
        }
        if (pending.length < length) {
            pending = new byte[length];
        }
        buffer.get(pending, 0, Math.min(length, buffer.remaining()));
        pendingLength = length;
    }

    public void drain() {
        if (!released && pendingLength > 0) {
            muxer.writeSample(pending, pendingLength);
            pendingLength = 0;
        }
    }

    public void release() {
        if (!released) {
            drain();
            released = true;
            muxer.release();
        }
    }
}
