/*
 * Thin wrappers that change an Activity's window: status bar style through StatusBarCompat, and
 * fullscreen mode.
 */
package com.netease.bima.appkit.util2;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.netease.bima.statusbar.StatusBarCompat;

public class WindowUtils {

    public static void setStatusBarLight(Activity activity) {
        StatusBarCompat.setLightStatusBarFlag(activity.getWindow());
    }

    public static void setStatusBarDark(Activity activity) {
        StatusBarCompat.setTranslucentKitKat(activity.getWindow());
    }

    /**
     * requestWindowFeature must run before the activity sets its content view, or Android throws.
     * Callers should use this early in onCreate.
     */
    public static void makeFullscreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
