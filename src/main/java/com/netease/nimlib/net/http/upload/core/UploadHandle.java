package com.netease.nimlib.net.http.upload.core;

import com.netease.nimlib.net.http.upload.task.NosUploadTask;

/**
 * Lets the caller cancel a running upload.
 */
public class UploadHandle {

    private final NosUploadTask task;

    public UploadHandle(NosUploadTask task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel();
    }
}
