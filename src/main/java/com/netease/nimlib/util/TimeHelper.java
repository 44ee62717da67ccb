package com.netease.nimlib.util;

/**
 * Current time in milliseconds, corrected by the offset of the server's clock learnt at login.
 */
public class TimeHelper {

    private static volatile long serverOffset;

    public static long currentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public static void setServerTime(long serverTime) {
        serverOffset = serverTime > 0 ? serverTime - System.currentTimeMillis() : 0;
    }
}
