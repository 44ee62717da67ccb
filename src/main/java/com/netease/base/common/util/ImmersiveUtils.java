/*
 * Makes the status bar translucent or laid over content, depending on API level, and then asks
 * vendor-specific code for dark status-bar icons.
 */
package com.netease.base.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveUtils {

    public static void setStatusBarTranslucent(Activity activity) {
        // On KitKat up to Lollipop MR1, the translucent flag plus fitsSystemWindows on the decor
        // view keeps content from sitting under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setFitsSystemWindows(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set. It lays content under the status
            // bar and requests dark icons.
            int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
        // 设置状态栏icon为暗色
        if (RomUtil.isMiui()) {
            RomUtil.setMiuiStatusBarDarkMode(activity, true);
        } else if (RomUtil.hasSmartBar()) {
            RomUtil.setMeizuStatusBarDarkIcon(activity, true);
        }
    }
}
