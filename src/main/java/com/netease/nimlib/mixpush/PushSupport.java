package com.netease.nimlib.mixpush;

import android.os.Build;

/**
 * Which device push service a device can have, by its maker: 5 Xiaomi, 6 Huawei, 7 Meizu; 8 FCM
 * on any device.
 */
public class PushSupport {

    public static boolean isSupported(int type) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (type) {
            case 5:
                return maker.contains("xiaomi");
            case 6:
                return maker.contains("huawei") || maker.contains("honor");
            case 7:
                return maker.contains("meizu");
            case 8:
                return true;
            default:
                return false;
        }
    }
}
