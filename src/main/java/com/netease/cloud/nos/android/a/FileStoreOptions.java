package com.netease.cloud.nos.android.a;

/**
 * Options of the file store client that the app sets at start: setMonitor(boolean) turns upload
 * monitoring on or off.
 */
public class FileStoreOptions {

    private boolean monitor;

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public boolean isMonitor() {
        return monitor;
    }
}
