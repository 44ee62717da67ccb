/*
 * Turns bytes into lowercase hex text, two characters per byte, high nibble first.
 */
package com.netease.cg.filedownload.utils;

/**
 * Bytes to lowercase hex text.
 */
public class HexEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking drops the sign bits that widening adds; byte 0xA5 yields "a5".
            chars[2 * i] = DIGITS[bytes[i] >>> 4 & 0xf];
            chars[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
