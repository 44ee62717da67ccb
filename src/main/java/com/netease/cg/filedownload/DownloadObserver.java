/*
 * Receives per-game download outcomes from DownloadManager.handleMessage, with progress given as a
 * percentage from 0 to 100.
 */
package com.netease.cg.filedownload;

import com.netease.cg.center.sdk.gamemanager.GameInfo;

public interface DownloadObserver {
    void onDownloadSuccess(GameInfo info);
    void onDownloadProgress(GameInfo info, float progress);
    void onDownloadError(GameInfo info, String error);
    void onDownloadCanceled(GameInfo info);
    void onDownloadPaused(GameInfo info, float progress);
}
