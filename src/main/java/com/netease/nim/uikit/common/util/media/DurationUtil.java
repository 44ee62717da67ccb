package com.netease.nim.uikit.common.util.media;

public class DurationUtil {

    /**
     * Milliseconds to whole seconds, rounded: 1499 gives 1, 1500 gives 2.
     */
    public static long toSeconds(long millis) {
        return Math.round(millis / 1000.0);
    }
}
