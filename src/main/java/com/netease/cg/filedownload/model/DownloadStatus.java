package com.netease.cg.filedownload.model;

/**
 * 文件下载状态
 */
public enum DownloadStatus {
    /**
     * 初始状态
     */
    INIT,
    /**
     * 排队等待中
     */
    PENDING,
    /**
     * 下载中
     */
    DOWNLOADING,
    /**
     * 下载完成
     */
    DOWNLOADED,
    /**
     * 暂停下载
     */
    PAUSE,
    /**
     * 下载失败
     */
    FAILED,
    /**
     * 下载已取消
     */
    CANCEL
}
