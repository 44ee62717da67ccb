/*
 * Callback that ActivityTracker calls with each resumed activity.
 */
package com.netease.nimlib.mixpush.lifecycle;

import android.app.Activity;

/**
 * 生命周期监听器-onResumed
 * <p/>
 */
public interface ResumedListener {

    void onResumed(Activity activity);
}
