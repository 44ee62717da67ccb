/*
 * Static helpers that check whether an activity can still be used and find the BaseActivity behind
 * a wrapped Context.
 */
package com.netease.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.netease.base.BaseActivity;

/**
 * Utilities for Activity
 */

public class ActivityUtil {
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null)
            return false;

        boolean ret = false;
        // isDestroyed exists only from API 17, so older devices fall back to the finishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ret = !activity.isDestroyed() && !activity.isFinishing();
        } else {
            ret = !activity.isFinishing();
        }

        return ret;
    }

    public static BaseActivity findActivity(Context context) {
        BaseActivity activity = null;
        // Walks down getBaseContext links until a BaseActivity turns up. Reaching a context that
        // is not a ContextWrapper ends the walk and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                activity = (BaseActivity)context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity;
    }
}
