// Stand-in for a piece of the short-video SDK (engine, not rebuilt).
package com.netease.transcoding.util;

/** Growing FIFO of PCM bytes between the music decoder and the audio encoder. */
public class AudioBuffer {
    private byte[] data = new byte[16 * 1024];
    private int start;
    private int size;

    public synchronized int available() {
        return size;
    }

    public synchronized void write(byte[] src, int offset, int length) {
        if (size + length > data.length) {
            byte[] bigger = new byte[Math.max(data.length * 2, size + length)];
            for (int i = 0; i < size; i++) {
                bigger[i] = data[(start + i) % data.length];
            }
            data = bigger;
            start = 0;
        }
        for (int i = 0; i < length; i++) {
            data[(start + size + i) % data.length] = src[offset + i];
        }
        size += length;
    }

    /** Reads up to length bytes; returns how many were read. */
    public synchronized int read(byte[] dst, int offset, int length) {
        int n = Math.min(length, size);
        for (int i = 0; i < n; i++) {
            dst[offset + i] = data[(start + i) % data.length];
        }
        start = (start + n) % data.length;
        size -= n;
        return n;
    }
}
