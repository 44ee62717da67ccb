package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * The app's handling of device push notifications: a click with the notification's payload, and
 * the clearing of the notifications of one push type. True means handled.
 */
public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int pushType);
}
