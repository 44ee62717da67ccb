package com.netease.bima.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar icons (for light screens) and back to the default light ones.
 */
public class StatusBarDarkMode {

    /**
     * The system can draw dark status bar icons (Android 6 and later).
     */
    public static boolean isDarkModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setLightStatusBar(Activity activity) {
        setDarkIcons(activity, true);
    }

    public static void setDefaultStatusBar(Activity activity) {
        setDarkIcons(activity, false);
    }

    private static void setDarkIcons(Activity activity, boolean dark) {
        if (activity == null || !isDarkModeSupported()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
