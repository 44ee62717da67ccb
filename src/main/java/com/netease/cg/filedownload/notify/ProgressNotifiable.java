package com.netease.cg.filedownload.notify;

import com.netease.cg.filedownload.model.DownloadInfo;

/**
 * 通知接口, 用于处理下载状态变化
 */
public interface ProgressNotifiable {

    /**
     * 下载任务进入排队状态
     *
     * @param info download info
     */
    void onPending(DownloadInfo info);

    /**
     * 下载进度刷新
     *
     * @param info download info
     */
    void onDownloading(DownloadInfo info);

    /**
     * 下载任务失败
     *
     * @param info download info
     */
    void onFailed(DownloadInfo info);

    /**
     * 下载任务被暂停
     *
     * @param info download info
     */
    void onPaused(DownloadInfo info);

    /**
     * 下载完成, 可以开始安装文件
     *
     * @param info download info
     */
    void onDownloaded(DownloadInfo info);

    /**
     * 下载任务被取消
     */
    void onCancel();
}
