package com.netease.cloud.nos.android.a;

import com.netease.cloud.nos.android.config.Config;

/**
 * Applies the app's options to the file store client.
 */
public class FileStoreSetup {

    public static void apply(FileStoreOptions options) {
        Config.getInstance().setMonitorEnabled(options.isMonitor());
    }
}
