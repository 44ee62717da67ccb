/*
 * Detects ROM-specific traits and sets the status bar icon colour on two ROM families through
 * reflection. isMiui reads build.prop and hasSmartBar probes Build. The two setters reach hidden
 * window fields or methods; when a device lacks them, one reports false and the other prints and
 * ignores the failure.
 */
package com.netease.base.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * RomUtil
 */

public class RomUtil {
    public static boolean isMiui() {
        try {
            BuildPropReader propReader = BuildPropReader.getInstance();
            // Any one of the three properties is enough to match. An unreadable build.prop counts
            // as no match.
            if (propReader.getProperty("ro.miui.ui.version.code", null) != null
                || propReader.getProperty("ro.miui.ui.version.name", null) != null
                || propReader.getProperty("ro.miui.internal.storage", null) != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when the method is missing, so this returns true exactly when Build
            // declares a public hasSmartBar. The method itself is never called.
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 设置 Flyme OS （魅族）状态栏的字符颜色
     *
     * @param activity 用于获取 window
     * @param isFontColorDark true 为黑色，false 为白色
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean isFontColorDark) {
        boolean success = true;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field iconFiled = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flagFiled = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                iconFiled.setAccessible(true);
                flagFiled.setAccessible(true);
                // Reads the flag bit from the static field and the current flags from this
                // window's attributes. It then sets or clears only that bit, leaving the other
                // flags as they were.
                int bit = iconFiled.getInt(null);
                int value = flagFiled.getInt(lp);
                if (isFontColorDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                flagFiled.setInt(lp, value);
                // The changed attributes take effect only once they are set back on the window.
                activity.getWindow().setAttributes(lp);
            } catch(Exception e) {
                // Devices without these fields end up here and report false.
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (activity!=null){
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags(value, mask) uses the flag as its mask. It sets the bit when
                // darkMode is true and clears it otherwise; failures are printed and ignored.
                extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            }catch (Exception e){e.printStackTrace();}
        }
    }
}
