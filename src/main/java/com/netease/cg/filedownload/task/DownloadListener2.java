/*
 * Receives the lifecycle events of one download; DownloadTask reports progress as downloaded byte
 * counts and marks each failure as fatal or not.
 */
package com.netease.cg.filedownload.task;

import com.netease.cg.filedownload.model.DownloadInfo;

public interface DownloadListener2 {
    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info, long downloaded);

    void onFailure(DownloadInfo info, Exception e, boolean fatal);

    void onFinish(DownloadInfo info, boolean success);

    void onPaused(DownloadInfo info);
}
