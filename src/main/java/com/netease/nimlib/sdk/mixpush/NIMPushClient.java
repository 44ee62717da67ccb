package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * Holds the app's push message handler, which the push receivers call.
 */
public class NIMPushClient {

    private static volatile MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

    public static MixPushMessageHandler getMixPushMessageHandler() {
        return handler;
    }

    /**
     * Hands a clicked notification's payload to the app; false when no handler took it.
     */
    public static boolean onNotificationClicked(Context context, Map<String, String> payload) {
        MixPushMessageHandler h = handler;
        return h != null && h.onNotificationClicked(context, payload);
    }
}
