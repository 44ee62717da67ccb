/*
 * Declares a callback for a changed download state together with whether wifi is active.
 */
package com.netease.cg.filedownload.net;

public interface DownloadStateListener {
    void onStatusChanged(int current, boolean isWifi);
}
