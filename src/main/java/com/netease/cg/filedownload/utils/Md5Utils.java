/*
 * Computes MD5 digests as hex strings through HexEncoder for strings, byte arrays and files.
 * Strings are hashed as their UTF-8 bytes. Files are streamed through a buffer obtained from
 * ByteArrayPool, which is returned to the pool afterwards.
 */
package com.netease.cg.filedownload.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Returns null for null, empty or whitespace-only input. Otherwise it hashes the untrimmed
     * UTF-8 bytes, so leading and trailing spaces change the result.
     */
    public static String md5OfString(String source) {
        String result = null;
        if (source != null && source.trim().length() >= 1) {
            try {
                byte[] bytes = source.getBytes("UTF-8");
                result = md5OfBytes(bytes);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * A digest failure is rethrown unchecked rather than returned as null.
     */
    public static String md5OfBytes(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexEncoder.toHex(md5.digest(bytes));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns null, after logging, if the file cannot be opened or read.
     */
    public static String md5OfFile(String filePath) {
        String ret = null;
        // The pool may return a buffer larger than 4096 bytes, and the read loop uses the whole
        // array.
        byte[] ioBuffer = ByteArrayPool.obtain(4096);
        BufferedInputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new BufferedInputStream(new FileInputStream(filePath));
            int read = 0;
            while ((read = input.read(ioBuffer)) > 0) {
                digest.update(ioBuffer, 0, read);
            }
            input.close();
            byte[] mdbytes = digest.digest();
            ret = HexEncoder.toHex(mdbytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffer is recycled in finally, so it goes back to the pool even when hashing
            // fails.
            ByteArrayPool.recycle(ioBuffer);
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
