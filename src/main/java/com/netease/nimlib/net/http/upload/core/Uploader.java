/*
 * Starts each upload as a NosUploadTask on a shared executor and returns an UploadHandle that
 * cancels just that task. The static running set holds each task from submission until its run
 * ends, so cancelAll reaches queued tasks as well as those mid-transfer.
 */
package com.netease.nimlib.net.http.upload.core;

import android.content.Context;

import com.netease.nimlib.concurrent.thread.TaskExecutor;
import com.netease.nimlib.net.http.upload.task.NosUploadTask;
import com.netease.nimlib.net.http.upload.transfer.TransferListener;
import com.netease.nimlib.net.http.upload.transfer.UploadRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs uploads to the file store on a pool of two threads.
 */
public class Uploader {

    private static final TaskExecutor executor = new TaskExecutor("NIM_NOS_UPLOAD", new TaskExecutor.Config(2, 2, 30000, true), false);
    /**
     * Guarded by its own monitor because tasks are added on the caller's thread and removed on
     * executor threads.
     */
    private static final Set<NosUploadTask> running = new HashSet<>();

    /**
     * Starts the upload of file; context is the store's context of an interrupted earlier upload
     * of it, to resume from.
     */
    public static UploadHandle upload(Context context, File file, Object tag, String uploadContext, UploadRequest request,
                                      TransferListener listener) throws FileNotFoundException {
        // Only existence is checked here; a file that cannot be opened later is reported to the
        // listener as a failure from the executor thread.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        final NosUploadTask task = new NosUploadTask(file, tag, uploadContext, request, listener);
        synchronized (running) {
            running.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.start();
                } finally {
                    synchronized (running) {
                        running.remove(task);
                    }
                }
            }
        });
        return new UploadHandle(task);
    }

    public static void cancelAll() {
        synchronized (running) {
            for (NosUploadTask task : running) {
                task.cancel();
            }
        }
    }
}
