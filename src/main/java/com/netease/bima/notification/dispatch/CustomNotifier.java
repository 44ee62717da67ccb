/*
 * Turns an incoming custom notification into a status-bar notification while the app is in the
 * background. handleCustomNotification drops the message when the app is in the foreground, when
 * the content is empty or cannot be parsed, or when the type is unknown. Only the NOTIFICATION
 * type goes on to showCustomNotification. That method maps the parsed JSON to a CoinNotification,
 * fills in a default title and text, builds the tap PendingIntent and the Notification through the
 * helpers below, and posts it under NotificationType.CUSTOM.
 */
package com.netease.bima.notification.dispatch;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.bima.appkit.ui.base.ActivityTracker;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinNotification;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.notification.NotificationBuilders;
import com.netease.bima.notification.NotificationHelper;
import com.netease.bima.notification.NotificationSettings;
import com.netease.bima.notification.NotificationType;
import com.netease.bima.notification.R;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import im.yixin.app.AppProfile;

/**
 * 处理自定义通知
 *
 */

public class CustomNotifier extends NotificationBase {
    /**
     * Handles the custom message.
     * @param customMessage the message
     */
    @RequiresApi(value = Build.VERSION_CODES.O)
    public static void handleCustomNotification(CustomNotification customMessage) {
        // Custom notifications are only surfaced while the app is in the background, so in the
        // foreground this returns before the payload is read at all.
        final boolean appInForeground = ActivityTracker.getInstance().isAppInForeground();
        if (appInForeground || customMessage == null) {
            return;
        }

        String content = customMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JsonParser parser = new JsonParser();
        // Content must be a JSON object with an integer "type" field; malformed JSON, a non-object
        // root or a missing or non-numeric type is dropped.
        final JsonObject rootNode;
        final int type;
        try {
            rootNode = parser.parse(content).getAsJsonObject();
            JsonElement typeNode = rootNode.get("type");
            if (typeNode == null || typeNode.isJsonNull()) {
                return;
            }
            type = typeNode.getAsInt();
        } catch (RuntimeException e) {
            return;
        }
        // Known types other than NOTIFICATION pass this check but fail the next one and are
        // ignored, so a new displayable type also needs its own branch below.
        if (!CoinMessageType.isKnownType(type)) {
            return;
        }

        if (type == CoinMessageType.NOTIFICATION) {
            showCustomNotification(customMessage, rootNode);
        }
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static void showCustomNotification(CustomNotification customMessage, JsonObject rootNode) {
        // The root object already parsed for the type check is mapped again into CoinNotification,
        // so the type and the display fields come from one JSON document; a null mapping ends the
        // call without posting.
        CoinNotification customNotification = JsonUtils.fromJsonElement(rootNode, CoinNotification.class);
        if (customNotification == null) {
            return;
        }

        final PendingIntent pendingIntent = buildCustomPendingIntent(customMessage);
        final String title = customNotification.getTitle();
        // An empty title falls back to the app name, and empty content falls back to the app name
        // followed by a fixed new-message suffix.
        final CharSequence notificationTitle = TextUtils.isEmpty(title)?
                AppProfile.getContext().getString(R.string.app_name) : title;
        final String content = customNotification.getContent();
        final CharSequence notificationContent = TextUtils.isEmpty(content)?
                AppProfile.getContext().getString(R.string.app_name) + "有新消息" : content;
        final Notification notification = buildCustomNotification(AppProfile.getContext(),
                notificationTitle, notificationContent, pendingIntent);

        NotificationHelper.notifyWith(NotificationType.CUSTOM, notification);
    }

    private static PendingIntent buildCustomPendingIntent(CustomNotification customMessage) {
        final Intent destIntent = newBaseIntent();
        // The relay type tag and the nested RELAY_DATA intent carrying the original
        // CustomNotification are what the activity targeted by the base intent receives on tap.
        destIntent.putExtra("RELAY_TYPE", 401);

        Intent data = new Intent();
        data.putExtra("RELAY_DATA_CUSTOM_MSG", customMessage);
        destIntent.putExtra("RELAY_DATA", data);
        // The request code is the CUSTOM type id, and extras don't make PendingIntents distinct,
        // so FLAG_UPDATE_CURRENT lets a newer custom notification replace the extras of an earlier
        // pending one, and a tap then carries the latest message.
        return PendingIntent.getActivity(AppProfile.getContext(),
                NotificationType.CUSTOM.getId(), destIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static Notification buildCustomNotification(Context context, CharSequence title,
                                                        CharSequence tickerText, PendingIntent pendingIntent) {
        final NotificationCompat.Builder builder = NotificationBuilders.createDefaultBuilder();

        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(tickerText);
        builder.setTicker(tickerText);

        // The timestamp is the build time, not the time the message was sent.
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify_msg);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        builder.setLargeIcon(bm);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Sound and vibration are ORed in as bit flags from user settings: vibrate on and ring off
        // gives DEFAULT_VIBRATE alone, and both off gives 0, so neither default is applied.
        int defaults = 0;
        if (NotificationSettings.notifyVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (NotificationSettings.notifyRing()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);

        return builder.build();
    }
}
