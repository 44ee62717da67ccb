/*
 * Describes one game download. create builds it from a GameInfo and seeds its progress, byte count
 * and status from what is on disk; the download code and notifiers then read and update these
 * fields through the setters. The URL, size and MD5 are read from the wrapped GameInfo on each
 * call, not copied. The object is Serializable so it can travel in an Intent extra, but its
 * callback field is transient.
 */
package com.netease.cg.filedownload.model;

import android.text.TextUtils;

import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.DownloadFiles;
import com.netease.cg.filedownload.DownloadManager;
import com.netease.cg.filedownload.task.DownloadListener2;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {

    private String key;

    private String filePath;

    private String fileName;

    private DownloadStatus status = DownloadStatus.INIT;

    private float progress;

    private long finishedLength;

    private String tempFilePath;

    private final GameInfo gameInfo;

    /**
     * Transient, so a deserialized copy has a null callback and getTask returns null.
     */
    private transient DownloadManager.DownloadCallback task;


    public DownloadInfo(GameInfo gameInfo, String filePath, String fileName, String tempFilePath,
                        DownloadManager.DownloadCallback task) {
        this.gameInfo = gameInfo;
        this.filePath = filePath;
        this.fileName = fileName;
        this.tempFilePath = tempFilePath;
        this.task = task;
    }

    /**
     * Returns null when the URL is empty or the size is not positive. Paths map by position: the
     * temp-file path becomes fileName and the meta-file path becomes tempFilePath, which initState
     * then opens as the meta file.
     */
    public static DownloadInfo create(GameInfo gameInfo, DownloadManager.DownloadCallback task) {
        DownloadInfo info = null;
        if (!TextUtils.isEmpty(gameInfo.getDownloadUrl()) && gameInfo.getFileSize() > 0) {
            info = new DownloadInfo(gameInfo, DownloadFiles.getApkFilePath(gameInfo),
                DownloadFiles.getTempFilePath(gameInfo), DownloadFiles.getMetaFilePath(gameInfo), task);
            initState(info);
        }
        return info;
    }

    /**
     * An existing target file takes precedence over a meta file; only with neither present is
     * everything reset to zero.
     */
    private static void initState(DownloadInfo info) {

        File targetFile = new File(info.getFilePath());
        File metaFile = new File(info.getTempFilePath());
        if (targetFile.exists()) {
            info.setProgress(100);
            info.setStatus(DownloadStatus.DOWNLOADED);
            info.setFinishedLength(targetFile.length());
        }
        else if (metaFile.exists()) {
            long downloadedBytes = DownloadFiles.readDownloadedSize(metaFile);
            // The int cast truncates, e.g. 999 of 1000 bytes gives 99, not 100. getTotalLength is
            // positive here because create checked the size.
            int progress = (int) (downloadedBytes * 100f / info.getTotalLength());
            info.setProgress(progress);
            // Partly downloaded data stays INIT rather than PAUSE, so isPaused is false after a
            // restart.
            info.setStatus(DownloadStatus.INIT);
            info.setFinishedLength(downloadedBytes);
        }
        else {
            info.setProgress(0);
            info.setFinishedLength(0);
            info.setStatus(DownloadStatus.INIT);
        }
    }

    /**
     * Computed on first call and cached; the field is not transient, so the key survives
     * serialization.
     */
    public String getKey() {
        return key == null ? key = DownloadFiles.getTaskKey(this) : key;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getGameName() {
        return gameInfo.getGameName();
    }

    public String getGameId() {
        return gameInfo.getGameId();
    }

    public DownloadListener2 getTask() {
        return task;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public long getFinishedLength() {
        return finishedLength;
    }

    public void setFinishedLength(long finishedLength) {
        this.finishedLength = finishedLength;
    }

    public String getDownloadUrl() {
        return gameInfo.getDownloadUrl();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return gameInfo.getFileSize();
    }

    /**
     * The MD5 from GameInfo serves as the version.
     */
    public String getVersion() {
        return gameInfo.getMd5();
    }

    /**
     * Repeats the URL and size checks from create and also requires non-empty fileName and
     * filePath.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(gameInfo.getDownloadUrl()) &&
               gameInfo.getFileSize() > 0 &&
               !TextUtils.isEmpty(fileName) &&
               !TextUtils.isEmpty(filePath);
    }

    public boolean isPaused() {
        return status == DownloadStatus.PAUSE;
    }

    public boolean isFailed() {
        return status == DownloadStatus.FAILED;
    }

    public boolean isDownloaded() {
        return status == DownloadStatus.DOWNLOADED;
    }

    /**
     * Only PENDING and DOWNLOADING count; PAUSE, FAILED and the other states do not.
     */
    public boolean isActive() {
        return status == DownloadStatus.PENDING || status == DownloadStatus.DOWNLOADING;
    }
}
