/*
 * Handles intents carrying a DownloadInfo under "downloadInfo" and toggles that download. A
 * finished download is installed and marked CANCEL, an active one is paused, and a paused or
 * failed one is queued again through DownloadManager. A second intent for the same game within 1.5
 * seconds is ignored, with a toast. The service cannot be bound.
 */
package com.netease.cg.filedownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.model.DownloadStatus;
import com.netease.cg.filedownload.notify.NotifierDispatcher;
import com.netease.cg.filedownload.utils.PackageUtils;

import java.io.File;

public class NCGGameDownloadService extends Service {

    private String lastTaskId;
    private long lastClickTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode from Service is returned unchanged.
        int operation = super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        return operation;
    }

    void handleIntent(Intent intent) {
        if (intent != null) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("downloadInfo");
            if(info != null) {
                if(!isDoubleClick(info)) {
                    if(info.isDownloaded()) {
                        cancelDownload(info);
                    } else if (info.isActive()) {
                        getDownloadManager().pauseTask(info.getKey());
                    } else if (info.isPaused() || info.isFailed()) {
                        getDownloadManager().enqueueTask(info.getKey());
                    }
                }
            }
        }
    }

    /**
     * Each call records the game and the time even when the tap is rejected, so tapping once a
     * second keeps being rejected. For example, taps at 10,000 ms and 11,000 ms for one game are
     * 1,000 ms apart, under 1,500, so the second is a double click.
     */
    private boolean isDoubleClick(DownloadInfo info) {
        boolean isDouble = false;
        long lastTime = lastClickTime;
        String lastId = lastTaskId;
        lastTaskId = info.getGameId();
        lastClickTime = System.currentTimeMillis();
        if(lastClickTime - lastTime < 1500 && TextUtils.equals(lastTaskId, lastId)) {
            Toast.makeText(this, "不要点击太快哦！", Toast.LENGTH_SHORT).show();
            isDouble = true;
        }
        return isDouble;
    }

    /**
     * Installs the finished APK, collapses the status bar and dispatches the info with status
     * CANCEL. Any exception is printed and skips the steps after it.
     */
    private void cancelDownload(DownloadInfo info) {
        try {
            //安装
            PackageUtils.installApk(this, new File(info.getFilePath()));
            PackageUtils.collapseStatusBar(getApplicationContext());
            //更新状态栏
            info.setStatus(DownloadStatus.CANCEL);
            NotifierDispatcher.getInstance().dispatch(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so a subclass can supply a different manager.
     */
    protected DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

}
