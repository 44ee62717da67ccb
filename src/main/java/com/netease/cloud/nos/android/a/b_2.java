package com.netease.cloud.nos.android.a;

import com.netease.cloud.nos.android.config.Config;

/**
 * Applies the app's options to the file store client (name as the app calls it).
 */
public class b_2 {

    public static void a(a_2 options) {
        Config.getInstance().setMonitorEnabled(options.isMonitor());
    }
}
