// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base;

import android.os.Build;

public final class Compat {
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
