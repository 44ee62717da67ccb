/*
 * Two close helpers that accept null. close logs an IOException through Logger. closeQuietly
 * closes each of several closeables and drops their IOExceptions, so one failing close does not
 * stop the rest.
 */
package com.netease.cg.center.sdk.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error("close error", e);
            }
        }
    }

    /**
     * A null array, or null entries in it, are skipped.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
