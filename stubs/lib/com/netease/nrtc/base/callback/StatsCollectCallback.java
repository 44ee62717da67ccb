// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base.callback;

/** Called when the statistics of one user are collected. */
public interface StatsCollectCallback {
    void onCollect(long uid);
}
