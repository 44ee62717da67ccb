/*
 * Shows one download as a custom progress notification. onPending creates it, and the other
 * callbacks rebuild its RemoteViews from the DownloadInfo and repost it under the same id. The
 * other callbacks do nothing until onPending has built the notification, and after onCancel all
 * but onPending return early. Progress reposts are throttled to one every two seconds. Each repost
 * rebinds a tap intent that starts NCGGameDownloadService with the current DownloadInfo.
 */
package com.netease.cg.filedownload.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.filedownload.NCGGameDownloadService;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cloudgame.filedownload.R;

public final class DefaultNotifier implements ProgressNotifiable {

    /**
     * Static, so every instance posts to the same channel.
     */
    private static String channelId = "primary_notification_channel";

    /**
     * Stays -1 until onPending derives it from the download URL.
     */
    private int notificationId = -1;
    private Notification notification = null;
    private long lastUpdateTime = 0;
    private volatile boolean cancelled = false;
    private NotificationManager notificationManager;

    public DefaultNotifier() {
        Context context = NCGSdk.getInstance().getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(
            channelId, "quanquan notification", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
    }


    private RemoteViews buildRemoteViews(DownloadInfo info) {
        return buildViews(info, false);
    }

    private RemoteViews buildViews(DownloadInfo info, boolean isPause) {
        float progress = info.getProgress();
        Logger.debug("newRemoteViews value : " + progress + ", isPause : " + isPause);
        RemoteViews remote;
        Context context = NCGSdk.getInstance().getContext();
        remote = new RemoteViews(context.getPackageName(), R.layout.notification_downloader_progress_bar);
        remote.setTextViewText(R.id.notification_text, info.getGameName());
        // The bar takes an integer while the percent text shows the raw float, e.g. 42.5 gives a
        // bar at 43 and the text "42.5%".
        int progressInteger = Math.round(progress);
        remote.setProgressBar(R.id.notification_progress, 100, progressInteger, false);
        // 显示"进度百分比"和"已下载/总大小"
        remote.setTextViewText(R.id.notification_text_progress, progress + "%");
        String progressTip = "";
        // A paused download shows only the pause text, without byte counts.
        if (isPause) {
            progressTip = context.getString(R.string.gamecenter_notification_bar_pause);
        }
        else {
            String progressStr = formatProgress(info, true);
            if (!TextUtils.isEmpty(progressStr)) {
                progressTip = String.format(context.getString(R.string.gamecenter_notification_bar_downloading), progressStr);
            }
        }
        remote.setTextViewText(R.id.notification_text_progress_tip, progressTip);
        return remote;
    }

    /**
     * Divides bytes by 1048576, e.g. 5242880 of 104857600 gives "5.00MB/100.00MB", or "5.00MB"
     * when showTotal is false.
     */
    public String formatProgress(DownloadInfo info, boolean showTotal) {
        // bytes to MB
        float finished = info.getFinishedLength() * 1f / 1048576f;
        float total = info.getTotalLength() * 1f / 1048576f;
        if (showTotal) {
            return String.format("%.2fMB/%.2fMB", finished, total);
        }
        else {
            return String.format("%.2fMB", finished);
        }
    }

    private void bindPendingIntent(DownloadInfo info) {
        Context context = NCGSdk.getInstance().getContext();
        Intent intent = new Intent(context, NCGGameDownloadService.class);
        intent.putExtra("downloadInfo", info);
        // notificationId as the request code plus FLAG_UPDATE_CURRENT keeps one PendingIntent per
        // download and replaces its extras with the latest info.
        PendingIntent pendingIntent = PendingIntent.getService(context,
            notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A tap on the panel and a tap on the notification itself both start the service.
        notification.contentView.setOnClickPendingIntent(R.id.notification_panel, pendingIntent);
        notification.contentIntent = pendingIntent;
    }

    @Override
    public void onPending(DownloadInfo info) {
        // Built once; later onPending calls only refresh the views and intent.
        if (notification == null) {
            // The same URL always gives the same id, so later posts replace this notification
            // instead of adding another.
            notificationId = Math.abs(info.getDownloadUrl().hashCode());
            Context context = NCGSdk.getInstance().getContext();
            notification = new NotificationCompat.Builder(context, channelId)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
            notification.icon = android.R.drawable.stat_sys_download;
        }
        notification.contentView = buildViews(info, info.isPaused());
        bindPendingIntent(info);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onDownloading(DownloadInfo info) {
        if (cancelled) {
            return;
        }
        // refresh at most every 2 seconds
        if (System.currentTimeMillis() - lastUpdateTime >= 2000L) {
            lastUpdateTime = System.currentTimeMillis();
            if (notification == null) {
                return;
            }
            // Full progress is shown as a finished download even before the status changes.
            if (info.getProgress() >= 100.0f) {
                onDownloaded(info);
            }
            else {
                notification.contentView = buildViews(info, info.isPaused());
                bindPendingIntent(info);
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    @Override
    public void onFailed(DownloadInfo info) {
        if (cancelled) {
            return;
        }
        Context context = NCGSdk.getInstance().getContext();
        if (notification == null) {
            return;
        }
        // Built as paused so no byte counts appear; the tip then becomes the failure text and the
        // percent is cleared.
        notification.contentView = buildViews(info, true);
        bindPendingIntent(info);
        notification.contentView.setTextViewText(R.id.notification_text_progress_tip,
            context.getString(R.string.gamecenter_notification_bar_fail));
        notification.contentView.setTextViewText(R.id.notification_text_progress, "");
        notification.icon = android.R.drawable.stat_sys_warning;
        // Assignment replaces any earlier flags, unlike the |= in onDownloaded.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onPaused(DownloadInfo info) {
        if (cancelled) {
            return;
        }
        if (notification == null) {
            return;
        }
        notification.contentView = buildViews(info, info.isPaused());
        bindPendingIntent(info);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onDownloaded(DownloadInfo info) {
        if (cancelled) {
            return;
        }
        Context context = NCGSdk.getInstance().getContext();
        Intent intent = new Intent(context, NCGGameDownloadService.class);
        intent.putExtra("downloadInfo", info);
        PendingIntent pendingIntent = PendingIntent.getService(context, notificationId,
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            return;
        }
        if (notification == null) {
            return;
        }
        // The downloading text is overwritten with the install prompt.
        notification.contentView = buildRemoteViews(info);
        bindPendingIntent(info);
        notification.contentView.setTextViewText(R.id.notification_text_progress_tip, context.getString(R.string.gamecenter_notification_bar_install));
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.contentIntent = pendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onCancel() {
        // Without a posted notification nothing is removed and cancelled stays false.
        if (notification == null) {
            return;
        }
        // Set before removal, so any later progress callback on this instance returns early.
        cancelled = true;
        notificationManager.cancel(notificationId);
    }
}
