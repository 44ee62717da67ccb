/*
 * Computes MD5 digests of strings, byte arrays and files and renders them as lower-case hex text.
 */
package com.netease.nimlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the text, as 32 lower-case hex digits.
     */
    public static String getHash(String text) {
        // A null text is hashed as zero bytes, so null and the empty string give the same result.
        return md5(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB blocks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (java.io.IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high half first; masking with 0xf drops the sign, so
            // byte -1 becomes 'f' and 'f'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
