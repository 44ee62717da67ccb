// Stand-in for the short-video SDK's native library: the audio mix done in Java.
package com.netease.transcoding;

public class TranscodingNative {
    /**
     * Mixes two 16-bit little-endian PCM buffers, each scaled by its volume and clipped, into
     * out (which may be one of the inputs); returns out.
     */
    public static byte[] audioMix(byte[] first, byte[] second, byte[] out, float firstVolume, float secondVolume) {
        int n = Math.min(Math.min(first.length, second.length), out.length) / 2;
        for (int i = 0; i < n; i++) {
            int a = (short) ((first[2 * i] & 0xff) | (first[2 * i + 1] << 8));
            int b = (short) ((second[2 * i] & 0xff) | (second[2 * i + 1] << 8));
            int mixed = Math.round(a * firstVolume + b * secondVolume);
            mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
            out[2 * i] = (byte) mixed;
            out[2 * i + 1] = (byte) (mixed >> 8);
        }
        return out;
    }
}
