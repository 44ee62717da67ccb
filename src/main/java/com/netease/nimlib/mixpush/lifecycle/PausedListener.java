/*
 * Callback that ActivityTracker calls with each paused activity.
 */
package com.netease.nimlib.mixpush.lifecycle;

import android.app.Activity;

/**
 * 生命周期监听器-onPaused
 * <p/>
 */

public interface PausedListener {

    void onPaused(Activity activity);
}
