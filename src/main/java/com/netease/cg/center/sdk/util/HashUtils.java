package com.netease.cg.center.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 摘要
 */
public class HashUtils {

    /**
     * Lowercase hex digest of the UTF-8 text with the named algorithm ("SHA1", "MD5"...), or ""
     * for null text or an unknown algorithm.
     */
    public static String hash(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(PackageUtil.HEX_DIGITS[b >>> 4 & 0xf]).append(PackageUtil.HEX_DIGITS[b & 0xf]);
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.error("hash error", e);
            return "";
        }
    }
}
