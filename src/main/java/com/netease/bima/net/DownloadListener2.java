/*
 * Callbacks a download reports: start, progress against total, completion and failure.
 */
package com.netease.bima.net;

public interface DownloadListener2 {
    void onStart();

    void onProgress(long progress, long max);

    void onComplete();

    void onFailure2();
}
