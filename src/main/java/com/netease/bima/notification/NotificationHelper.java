/*
 * Thin static wrapper over the system NotificationManager, fetched once from the application
 * context when the class loads. Posting and cancelling are keyed by a NotificationType's tag and
 * id, so a new notification of a type replaces the previous one of that type, and cancelWith
 * removes it.
 */
package com.netease.bima.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import im.yixin.app.AppProfile;

public class NotificationHelper {

    private static final NotificationManager manager = (NotificationManager) AppProfile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    public static final void notifyWith(NotificationType notifyId, Notification notification) {
        manager.notify(notifyId.getTag(), notifyId.getId(), notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static final void createChannel(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static final NotificationChannel getChannel(String channelId) {
        return manager.getNotificationChannel(channelId);
    }

    public static void cancelWith(NotificationType notificationId) {
        manager.cancel(notificationId.getTag(), notificationId.getId());
    }

}
