/*
 * Creates NotificationCompat builders tied to a channel. Each public method ensures its channel
 * exists through NotificationChannels.ensureChannel and passes the returned id, null when channels
 * are unsupported, to a builder made with the application context.
 */
package com.netease.bima.notification;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import im.yixin.app.AppProfile;

public class NotificationBuilders {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationCompat.Builder createMessageBuilder() {
        return createBuilder(NotificationChannelType.MESSAGE);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationCompat.Builder createDefaultBuilder() {
        return createBuilder(NotificationChannelType.DEFAULT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationCompat.Builder createBuilder(NotificationChannelType type) {
        return new NotificationCompat.Builder(AppProfile.getContext(), channelIdOf(type));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String channelIdOf(NotificationChannelType type) {
        return NotificationChannels.ensureChannel(type);
    }

}
