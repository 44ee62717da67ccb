/*
 * Downloads one file in parallel byte ranges and reports to the listener held in the DownloadInfo.
 * start checks the arguments and the network, then prepare builds the data file and DownloadMeta,
 * and startSegments submits one SegmentWorker per segment to a fixed pool. The workers call back
 * through update, where a fair lock throttles progress reports and the last segment triggers
 * completeTask. completeTask verifies the MD5 hash, renames the file and deletes the meta file.
 * cancelled is shared with the workers, which poll it to stop reading.
 */
package com.netease.cg.filedownload.task;

import android.text.TextUtils;

import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.util.IoUtils;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.center.sdk.util.NetworkUtils;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.model.DownloadMeta;
import com.netease.cg.filedownload.model.Segment;
import com.netease.cg.filedownload.utils.FileUtils3;
import com.netease.cg.filedownload.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadTask implements Observer {
    /**
     * One thread more than the CPU count, for example 5 threads on a 4-core device.
     */
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() + 1;

    private DownloadInfo taskInfo;
    private volatile boolean cancelled;
    private final DownloadListener2 listener;

    private DownloadMeta taskMeta;
    private File metaFile;
    private File dataFile;

    private ExecutorService executor;
    private List<Future> futures;
    private long lastDownloaded;
    private long lastNotifyTime;
    private Lock lock;

    public DownloadTask(DownloadInfo taskInfo) {
        this.taskInfo = taskInfo;
        listener = this.taskInfo.getTask();
        initExecutor();
    }

    public static DownloadTask create(DownloadInfo taskInfo) {
        return new DownloadTask(taskInfo);
    }

    /**
     * Both checks always run, and when both fail the network error replaces the argument error.
     * Failures found here are reported as non-fatal.
     */
    public void start() {
        Exception exception = null;
        if (!taskInfo.isValid()) {
            exception = new IllegalArgumentException("scheduleDownloadTask game args is error");
        }
        if (!NetworkUtils.isNetworkAvailable(NCGSdkConfig.getApplication())) {
            exception = new IllegalStateException("network is not available");
        }
        if (exception != null) {
            listener.onFailure(taskInfo, exception, false);
        } else {
            prepare();
            startSegments();
        }
    }

    /**
     * When file preparation fails, taskMeta stays null, which makes startSegments return without
     * submitting anything.
     */
    private void prepare() {
        Logger.debug("scheduleDownloadTask game prepare");
        if (prepareFiles()) {
            // arrange()'s result is used as the bytes already on disk, so a resumed download first
            // reports its saved progress.
            taskMeta = new DownloadMeta(metaFile, taskInfo.getTotalLength());
            lastDownloaded = taskMeta.arrange();
            Logger.debug("scheduleDownloadTask meta :" + taskMeta.toString());
            listener.onProgress(taskInfo, lastDownloaded);
        } else {
            listener.onFailure(taskInfo, new IOException("create metaFile error"), false);
        }
    }

    private boolean prepareFiles() {
        boolean prepared;
        metaFile = new File(taskInfo.getTempFilePath());
        dataFile = new File(taskInfo.getFileName());
        // A meta file without its data file, or a data file without its meta file, cannot be
        // resumed, so both are deleted and the download starts over.
        if (metaFile.exists() != dataFile.exists()) {
            metaFile.delete();
            dataFile.delete();
        }
        // prepare file
        if (dataFile.exists()) {
            prepared = true;
        } else {
            RandomAccessFile accessFile = null;
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
                accessFile = new RandomAccessFile(dataFile, "rw");
                // The file is preallocated to the full length so that each segment can seek to its
                // own offset and write there.
                accessFile.setLength(taskInfo.getTotalLength());
                prepared = true;
            } catch (IOException e) {
                prepared = false;
                Logger.error("create scheduleDownloadTask file error", e);
            } finally {
                IoUtils.closeQuietly(accessFile);
            }
        }
        return prepared;
    }

    private void initExecutor() {
        this.executor = Executors.newFixedThreadPool(THREAD_COUNT);
        this.futures = new ArrayList<>();
        // The lock is fair, so threads waiting for it acquire it in arrival order.
        this.lock = new ReentrantLock(true);
    }

    private synchronized void startSegments() {
        // preparation failed and was already reported
        if (taskMeta == null) {
            return;
        }
        List<Segment> segments = taskMeta.getSegments();
        if (segments != null) {
            // The workers are built from a copy of the list, so changes to the meta's list during
            // submission cannot break the loop.
            for (Segment segment : new ArrayList<>(segments)) {
                SegmentWorker worker = new SegmentWorker(this, taskInfo.getDownloadUrl(), dataFile, taskMeta, segment);
                worker.addObserver(this);
                this.futures.add(this.executor.submit(worker));
            }
        }
    }

    /**
     * The flag is set first so that running workers see it at their next read. cancel(false) does
     * not interrupt running workers; it only stops queued ones from starting.
     */
    public synchronized void cancel() {
        Logger.debug("CANCEL " + taskInfo.getDownloadUrl());
        cancelled = true;
        for (Future future : futures) {
            future.cancel(false);
        }
        futures.clear();
        shutdownExecutor();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (cancelled) {
            return;
        }
        boolean result = false;
        if (arg != null) {
            lock.lock(); // for finished event, acquire lock
            result = true;
        } else if (!lock.tryLock()) { // for routine event
            return;
        }
        try {
            // a segment that waited for the lock while another one completed the task
            if (cancelled) {
                return;
            }
            long downloadedLength = taskMeta.arrange();
            Logger.debug("downloadedLength:" + downloadedLength);
            // A routine report needs both more than 200 ms since the last report and more than
            // 524,288 new bytes. For example, going from 1,000,000 to 1,600,000 bytes adds 600,000
            // bytes and qualifies.
            if (result
                    || (System.currentTimeMillis() - lastNotifyTime > 200
                    && (downloadedLength - lastDownloaded > 512 * 1024))) {
                lastNotifyTime = System.currentTimeMillis();
                lastDownloaded = downloadedLength;
                if (taskMeta.isSegmentsEmpty()) {
                    completeTask();
                    // Setting the flag after completion makes every later worker event return
                    // early.
                    cancelled = true;
                } else {
                    listener.onProgress(taskInfo, lastDownloaded);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * When the meta reports the file unfinished although no segments remain, the task is reported
     * as paused.
     */
    private void completeTask() {
        boolean success = taskMeta.isFinished();
        Logger.debug("updateTaskStatus success:" + success);
        if (success) {
            String url = taskInfo.getDownloadUrl();
            String md5 = taskInfo.getVersion();
            Logger.debug("scheduleDownloadTask success check md5 for url:" + url);
            String filePath = dataFile.getAbsolutePath();
            try {
                // The hash is compared only when both the expected and the computed values are
                // non-empty, and the comparison ignores case.
                if (!TextUtils.isEmpty(md5)) {
                    String md5Received = Md5Utils.md5OfFile(filePath);
                    if (!TextUtils.isEmpty(md5Received)) {
                        md5 = md5.toLowerCase();
                        md5Received = md5Received.toLowerCase();
                        if (!TextUtils.equals(md5, md5Received)) {
                            Logger.debug("MultiSegmentsDownloadTask FAILED REASON MD5 NOT MATCH origin:" + md5 + ", local:" + md5Received);
                            FileUtils3.deleteFile(filePath);
                            listener.onFailure(taskInfo, new IllegalStateException("md5 check error"), true);
                            shutdownExecutor();
                            // This return still runs the finally block, so the meta file is
                            // deleted as well.
                            return;
                        }
                    }
                }
                Logger.debug("check md5 success");
                success = true;
                FileUtils3.renameFile(filePath, new File(taskInfo.getFilePath()).getName());
                if (!cancelled) {
                    listener.onFinish(taskInfo, success);
                }
            } finally {
                FileUtils3.deleteFile(metaFile.getPath());
            }
        } else {
            listener.onPaused(taskInfo);
        }
        shutdownExecutor();
    }

    /**
     * Nulling the field makes repeat calls do nothing; completeTask and cancel can both reach
     * here.
     */
    private synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }
}
