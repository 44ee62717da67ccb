package com.netease.cloud.nos.android.a;

/**
 * Options of the file store client that the app sets at start (names as the app calls them):
 * a(boolean) turns upload monitoring on or off.
 */
public class a_2 {

    private boolean monitor;

    public void a(boolean monitor) {
        this.monitor = monitor;
    }

    public boolean isMonitor() {
        return monitor;
    }
}
