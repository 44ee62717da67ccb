/*
 * Fetches an upgrade APK into a given file and shows progress in a notification that always uses
 * id 256. It then checks the file's MD5 and signature and opens the package installer. A static
 * flag shared by all instances keeps a second download from starting: `start` claims it, and only
 * the done or error paths release it. If a valid file is already on disk, the download is skipped;
 * an invalid file is deleted and downloaded again.
 */
package com.netease.bima.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.netease.bima.R;
import com.netease.bima.notification.NotificationChannels;
import com.netease.bima.notification.NotificationChannelType;
import com.netease.bima.net.DownloadListener2;
import com.netease.bima.net.DownloadTask;
import com.netease.bima.util.FileUriUtil;

import im.yixin.app.AppProfile;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpgradeDownloader {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private Context context;
    private String url;
    private File apkFile;
    private String md5;

    /**
     * Shared by all instances; it is cleared only in `showDownloadDone` and `showDownloadError`.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);


    @RequiresApi(api = Build.VERSION_CODES.O)
    public UpgradeDownloader(Context context, String url, File apkFile, String md5) {
        this.context = context;
        this.url = url;
        this.apkFile = apkFile;
        this.md5 = md5;

        initNotification();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the id returned by `NotificationChannels.ensureChannel` for the default type as the
        // notification's channel.
        notificationBuilder = new NotificationCompat.Builder(context, NotificationChannels.ensureChannel(NotificationChannelType.DEFAULT));
    }

    public void start() {
        // Only the caller that moves the flag from false to true continues; while a download or
        // install check is running, other calls return silently.
        if (!downloading.compareAndSet(false, true)) {
            return;
        }
        if (isAlreadyDownloaded()) {
            showDownloadDone();
        } else {
            new DownloadTask(url, apkFile, new DownloadListener2() {

                @Override
                public void onProgress(long progress, long total) {
                    // Converts bytes to a percentage; for example, 512 of 2048 gives 25. The
                    // multiplication is done in long, so large files don't overflow before the
                    // division.
                    updateProgress((int) (100 * progress / total));
                }

                @Override
                public void onStart() {
                    showDownloading();
                }

                @Override
                public void onComplete() {
                    // A finished download is trusted only if it passes the MD5 and signature
                    // checks. A file that fails is deleted and reported as an error.
                    if (isAlreadyDownloaded()) {
                        showDownloadDone();
                    } else {
                        showDownloadError();
                    }
                }

                @Override
                public void onFailure2() {
                    showDownloadError();
                }
            }).start();
        }
    }

    private void updateProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        // Reusing id 256 updates the same notification instead of posting a new one.
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    private void showDownloading() {
        downloading.set(true);

        notificationBuilder.setContentTitle(context.getString(R.string.ychat_update))
                .setContentText(context.getString(R.string.upgrade_downloading))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // Shows an indeterminate bar until the first progress callback sets a real percentage.
        notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    private void showDownloadDone() {
        downloading.set(false);

        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_download_end));
        notificationManager.notify(256, notificationBuilder.getNotification());
        // The done state is posted and then removed at once, and the installer opens next.
        notificationManager.cancel(256);
        installApk();
    }

    private void showDownloadError() {
        downloading.set(false);

        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_error));
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from the app context.
        // The read grant lets the installer open the URI from `FileUriUtil`.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUriUtil.getUri(apkFile), "application/vnd.android.package-archive");
        AppProfile.getContext().startActivity(intent);
    }

    /**
     * Returns true only if the file exists and passes both checks. An existing file that fails
     * either check is deleted, so the next attempt starts from scratch.
     */
    private boolean isAlreadyDownloaded() {
        if (apkFile != null && apkFile.exists()) {
            if (UpgradeHelper.verifyMd5(md5, apkFile)
                    && UpgradeHelper.verifySignature(context, apkFile)) {
                return true;
            } else {
                apkFile.delete();
            }
        }
        return false;
    }

}
