package com.netease.nimlib.net.http.download;

/**
 * A URL being fetched: its transfer and the bytes it has so far.
 */
class DownloadState {

    final HttpTaskFactory task;
    long progress;

    DownloadState(HttpTaskFactory task) {
        this.task = task;
    }

    void updateProgress(long progress) {
        this.progress = progress;
    }
}
