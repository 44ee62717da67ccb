// Stand-in for com.asha.yuvblurlib (a native YUV blur library not served): the same in-place blur in Java.
package com.asha.yuvblurlib;

import java.nio.ByteBuffer;

public class YuvBlur {
    /**
     * Blurs an I420 frame in place: a box blur of the given radius over the Y plane, and of half
     * the radius over the quarter-size U and V planes.
     */
    public static void a(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int radius) {
        blur(y, width, height, radius);
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        blur(u, cw, ch, Math.max(1, radius / 2));
        blur(v, cw, ch, Math.max(1, radius / 2));
    }

    private static void blur(ByteBuffer plane, int w, int h, int r) {
        int[] tmp = new int[w * h];
        // horizontal pass into tmp, then vertical pass back into the plane
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int sum = 0;
                int n = 0;
                for (int k = Math.max(0, col - r); k <= Math.min(w - 1, col + r); k++) {
                    sum += plane.get(row * w + k) & 0xff;
                    n++;
                }
                tmp[row * w + col] = sum / n;
            }
        }
        for (int col = 0; col < w; col++) {
            for (int row = 0; row < h; row++) {
                int sum = 0;
                int n = 0;
                for (int k = Math.max(0, row - r); k <= Math.min(h - 1, row + r); k++) {
                    sum += tmp[k * w + col];
                    n++;
                }
                plane.put(row * w + col, (byte) (sum / n));
            }
        }
    }
}
