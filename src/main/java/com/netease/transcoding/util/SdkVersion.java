package com.netease.transcoding.util;

import android.os.Build;

public final class SdkVersion {

    /**
     * 判断SDK版本号
     *
     * @param sdkInt sdk版本号
     * @return 如果 是目标版本(sdkInt)或以上, 则返回 true, 如果版本为(sdkInt)以下, 则返回false
     */
    public static boolean isSdkAtLeast(int sdkInt) {
        // This compares against the device's runtime API level, not the build target.
        return android.os.Build.VERSION.SDK_INT >= sdkInt;
    }
}
