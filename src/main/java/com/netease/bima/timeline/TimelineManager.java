/*
 * Lazily created singleton that holds one TimelineListener. setListener replaces any previous
 * listener, and getListener returns null until one is set.
 */
package com.netease.bima.timeline;

import com.netease.bima.core.base.ApiRequest;

public class TimelineManager {

    public interface TimelineListener {
        void onEvent(ApiRequest request);
    }

    private static TimelineManager instance;
    private TimelineListener listener;

    public static TimelineManager getInstance() {
        if(instance == null)
            instance = new TimelineManager();
        return instance;
    }

    public TimelineListener getListener() {
        return listener;
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }
}
