// Stand-in for the NRTC SDK's I420 frame buffer (RTC media engine, not rebuilt).
package com.netease.nrtc.video.render;

import java.nio.ByteBuffer;

/**
 * One YUV 4:2:0 frame: a full-size Y plane and quarter-size U and V planes, each packed without
 * padding.
 */
public class I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;

    public I420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        dataY = ByteBuffer.allocateDirect(width * height);
        dataU = ByteBuffer.allocateDirect(chroma);
        dataV = ByteBuffer.allocateDirect(chroma);
    }

    /** A frame of one colour, given as Y, U and V values. */
    public static I420Buffer filled(int width, int height, int y, int u, int v) {
        I420Buffer buffer = new I420Buffer(width, height);
        fill(buffer.dataY, y);
        fill(buffer.dataU, u);
        fill(buffer.dataV, v);
        return buffer;
    }

    private static void fill(ByteBuffer plane, int value) {
        for (int i = 0; i < plane.capacity(); i++) {
            plane.put(i, (byte) value);
        }
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public ByteBuffer dataY() {
        return dataY;
    }

    public ByteBuffer dataU() {
        return dataU;
    }

    public ByteBuffer dataV() {
        return dataV;
    }

    public int strideY() {
        return width;
    }

    public int strideUV() {
        return (width + 1) / 2;
    }
}
