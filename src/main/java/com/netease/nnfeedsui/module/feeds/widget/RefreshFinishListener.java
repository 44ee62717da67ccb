/*
 * Callback the QQ header runs one second after its message scales in.
 */
package com.netease.nnfeedsui.module.feeds.widget;

public interface RefreshFinishListener {
    void onRefreshFinish();
}
