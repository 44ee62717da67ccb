/*
 * Runs the timeline warm-up, then installs a listener on the TimelineManager singleton that writes
 * a log line for each event. Calling init again replaces the earlier listener.
 */
package com.netease.bima.timeline;

import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.util.AppLog;

public class TimelineInitializer {

    public static void init() {
        TimelineWarmUp.warmUp();

        // Setup internal listener event
        TimelineManager.TimelineListener listener = new TimelineManager.TimelineListener() {
            @Override
            public void onEvent(ApiRequest request) {
                AppLog.i("Timeline", "It works!");
            }
        };
        TimelineManager.getInstance().setListener(listener);
    }
}
