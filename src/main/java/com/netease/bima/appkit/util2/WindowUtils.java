package com.netease.bima.appkit.util2;

import android.app.Activity;

import com.netease.bima.statusbar.StatusBarCompat;

public class WindowUtils {

    public static void setStatusBarLight(Activity activity) {
        StatusBarCompat.setLightStatusBarFlag(activity.getWindow());
    }

    public static void setStatusBarDark(Activity activity) {
        StatusBarCompat.setTranslucentKitKat(activity.getWindow());
    }

    /**
     * A window feature must be requested before the content view is set, so call this early in
     * onCreate.
     */
    public static void makeFullscreen(Activity activity) {
        activity.requestWindowFeature(1);
        activity.getWindow().addFlags(1024);
    }
}
