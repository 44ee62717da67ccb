/*
 * Wraps package manager and intent calls: checking whether a package is installed, launching an
 * app, opening an APK in the system installer, and collapsing the status bar through reflection.
 */
package com.netease.cg.filedownload.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class PackageUtils {
    /**
     * A null or empty name returns false before any query. An unknown package raises
     * NameNotFoundException and also returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return !TextUtils.isEmpty(packageName) &&
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing when the package has no launch intent. NEW_TASK lets a non-activity context
     * start the activity.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A null file is ignored. NEW_TASK allows launching from a non-activity context, and
     * FileIntentUtils picks a content or file URI by platform version.
     */
    public static void installApk(Context context, File file) {
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FileIntentUtils.setFileDataAndType(context, intent, "application/vnd.android.package-archive", file, true);
            context.startActivity(intent);
        }
    }

    /**
     * Calls the status bar service by reflection, using collapse up to Jelly Bean and
     * collapsePanels after it. Any failure, including a missing service or method, is logged and
     * ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object service = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = service.getClass().getMethod("collapse");
            } else {
                collapse = service.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
