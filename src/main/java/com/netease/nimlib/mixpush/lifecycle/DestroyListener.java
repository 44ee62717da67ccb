/*
 * Callback given the destroyed activity and the activity then on top.
 */
package com.netease.nimlib.mixpush.lifecycle;

import android.app.Activity;

/**
 * 生命周期监听器-onDestroy
 * <p/>
 */

public interface DestroyListener {

    void onDestroyed(Activity activity, Activity previous);
}
