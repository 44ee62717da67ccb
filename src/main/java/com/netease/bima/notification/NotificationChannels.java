/*
 * Finds or creates the system notification channel for a NotificationChannelType and returns its
 * id. Channels are handled only when both the device and the app's target SDK are at least Android
 * O; otherwise the result is null. An existing channel is reused as it is.
 */
package com.netease.bima.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import im.yixin.app.AppProfile;
import im.yixin.util.log.LogUtil;

public class NotificationChannels {

    /**
     * 准备通知渠道
     *
     * @param channelType 渠道类型
     * @return 渠道ID
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String ensureChannel(NotificationChannelType channelType) {
        if (isChannelSupported(AppProfile.getContext())) {
            return resolveChannelId(channelType);
        } else {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String resolveChannelId(NotificationChannelType channelType) {
        if (NotificationHelper.getChannel(channelType.getChannelId()) != null) {
            return channelType.getChannelId();
        }
        switch (channelType) {
            case MESSAGE:
                createMessageChannel(channelType);
                break;
            case DEFAULT:
                createDefaultChannel(channelType);
        }
        return channelType.getChannelId();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createMessageChannel(NotificationChannelType channelType) {
        NotificationChannel channel = new NotificationChannel(channelType.getChannelId(), channelType.getChannelName(), channelImportance());
        NotificationHelper.createChannel(channel);
    }

    /**
     * Default importance when ring or vibrate is enabled, low otherwise; the non-short-circuit |
     * evaluates both settings.
     */
    private static int channelImportance() {
        return (NotificationSettings.notifyRing() | NotificationSettings.notifyVibrate()) ?
                NotificationManager.IMPORTANCE_DEFAULT :
                NotificationManager.IMPORTANCE_LOW;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createDefaultChannel(NotificationChannelType channelType) {
        NotificationChannel channel = new NotificationChannel(channelType.getChannelId(), channelType.getChannelName(), NotificationManager.IMPORTANCE_LOW);
        NotificationHelper.createChannel(channel);
    }

    /**
     * Requires both the running platform and the app's targetSdkVersion to be O or later, and logs
     * both values on every call.
     */
    public static boolean isChannelSupported(Context context) {
        int phoneEles = Build.VERSION.SDK_INT;
        int programEles = context.getApplicationInfo().targetSdkVersion;
        LogUtil.d("NotificationChannel", "A8 enabled platform " + phoneEles + " target " + programEles);
        return (phoneEles >= Build.VERSION_CODES.O) && (programEles >= Build.VERSION_CODES.O);
    }

}
