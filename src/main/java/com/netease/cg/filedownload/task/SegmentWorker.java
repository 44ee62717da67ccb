/*
 * Downloads one segment's byte range over HTTP into the preallocated data file at that segment's
 * offset. Progress is synced to disk and to the meta about once a second. After each sync the
 * worker notifies its observer with a null argument, and when it ends it notifies with the
 * segment. Up to three attempts are made, and each attempt resumes from the segment's current
 * position.
 */
package com.netease.cg.filedownload.task;

import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.util.IoUtils;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.center.sdk.util.NetworkUtils;
import com.netease.cg.filedownload.model.DownloadMeta;
import com.netease.cg.filedownload.model.Segment;
import com.netease.cg.filedownload.utils.ByteArrayPool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.Callable;

class SegmentWorker extends Observable implements Callable<Void> {
    private long lastSyncTime = 0;
    private File dataFile;
    private final DownloadMeta taskMeta;
    private Segment segment;
    private RandomAccessFile dataAccess;
    private RandomAccessFile metaAccess;
    private DownloadTask task;
    private String url;

    @Override
    public Void call() throws Exception {
        return run();
    }

    public SegmentWorker(DownloadTask task, String url, File dataFile, DownloadMeta taskMeta, Segment segment) {
        this.task = task;
        this.url = toHttpUrl(url);
        this.dataFile = dataFile;
        this.taskMeta = taskMeta;
        this.segment = segment;
    }

    private String toHttpUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    public Void run() throws Exception {
        try {
            dataAccess = new RandomAccessFile(dataFile, "rw");
            // Seeking to the saved position lets a resumed segment continue writing where its
            // earlier progress stopped.
            dataAccess.seek(segment.getCurrentPos());
            // The "rws" mode writes content and file metadata to the device synchronously.
            metaAccess = new RandomAccessFile(taskMeta.getMetaFile(), "rws");
            segment.markWorking();
            for (int i = 0; i < 3; ++i) {
                Logger.debug("start scheduleDownloadTask segment:" + segment.toString() + " time " + i);
                // Retrying stops early once the network is gone or an attempt reports completion.
                // A later attempt asks for a range starting at the advanced position, which
                // matches the file pointer left by earlier writes.
                if (!NetworkUtils.isNetworkAvailable(NCGSdkConfig.getApplication()) || download()) {
                    break;
                } else {
                    Logger.debug("segment " + segment.getIndex() + " failed and  retry " + i);
                }
            }
        } finally {
            IoUtils.closeQuietly(dataAccess);
            IoUtils.closeQuietly(metaAccess);
            segment.closeFile();
            // A cancelled task gets no final notice. Otherwise the segment is marked by whether it
            // is complete and sent as a non-null argument, which makes DownloadTask wait for its
            // lock.
            if (task.isCancelled()) {
                Logger.debug("segment CANCEL " + segment.toString());
            } else {
                if (segment.isComplete()) {
                    segment.markSuccess();
                } else {
                    segment.markFailed();
                }
                setChanged();
                notifyObservers(segment);
                Logger.debug("segment FINISH " + segment.toString());
            }
            // Removing the observers keeps this worker from reaching the task after it ends.
            deleteObservers();
        }
        return null;
    }

    private boolean download() {
        boolean completed = false;
        InputStream is = null;
        byte[] buf = ByteArrayPool.obtain(8 * 1024);
        HttpURLConnection conn = null;
        try {
            // The Range bounds are inclusive: a current position of 0 and an end of 1023 request
            // 1024 bytes.
            String range = String.format("bytes=%d-%d", segment.getCurrentPos(), segment.getEndPos());
            Logger.debug("segment " + segment.getIndex() + " range :" + range);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.addRequestProperty("Range", range);
            conn.connect();
            int responseCode = conn.getResponseCode();
            // a 200 carries the whole file from byte 0, so it fits only a segment written from 0
            if (responseCode == HttpURLConnection.HTTP_PARTIAL
                    || (responseCode == HttpURLConnection.HTTP_OK && segment.getCurrentPos() == 0)) {
                is = conn.getInputStream();
                while (true) {
                    int bytesRead = is.read(buf, 0, buf.length);
                    if (bytesRead <= 0) {
                        completed = true;
                        Logger.debug("segment " + segment.getIndex() + " scheduleDownloadTask finish ");
                        break;
                    }
                    // A cancelled read counts as completed so that run does not retry it.
                    if (task.isCancelled()) {
                        // a cancelled segment is not retried
                        completed = true;
                        break;
                    }
                    dataAccess.write(buf, 0, bytesRead);
                    segment.advance(bytesRead);
                    // A sync happens at most about once a second while reading.
                    if (System.currentTimeMillis() - lastSyncTime > 1000) {
                        saveProgress();
                    }
                }
            } else {
                // an unexpected response code is not retried
                completed = true;
            }
        } catch (IOException e) {
            // An IOException leaves completed false, so run makes another attempt if any remain.
            e.printStackTrace();
            Logger.error("segment " + segment.getIndex() + " worker error:", e);
        } finally {
            try {
                // This final sync saves the bytes written since the last periodic save, whether
                // the attempt succeeded or failed.
                saveProgress();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayPool.recycle(buf);
            IoUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            Logger.debug("SegmentWorker segment " + segment.getIndex() + " finally close END");
        }
        return completed;
    }

    private void saveProgress() throws IOException {
        lastSyncTime = System.currentTimeMillis();
        // The data is flushed to disk before the segment writes its position to the meta, so the
        // saved position is not ahead of the bytes on disk.
        dataAccess.getFD().sync();
        segment.saveToMeta();
        setChanged();
        notifyObservers();
    }
}
