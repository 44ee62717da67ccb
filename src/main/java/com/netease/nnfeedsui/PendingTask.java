/*
 * Keyed deferred action: FeedsSdk.runPendingTask calls refresh only when the given key equals
 * getKey.
 */
package com.netease.nnfeedsui;

public abstract class PendingTask {
    private String key;
    public PendingTask() {
    }
    public PendingTask(String key) {
        this.key = key;
    }
    public final String getKey() {
        return key;
    }
    public abstract void refresh();
}
