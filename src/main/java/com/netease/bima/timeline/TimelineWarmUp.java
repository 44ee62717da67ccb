/*
 * warmUp has an empty body, so the call in TimelineInitializer.init has no effect.
 */
package com.netease.bima.timeline;

public class TimelineWarmUp {

    public static void warmUp() {
    }
}
