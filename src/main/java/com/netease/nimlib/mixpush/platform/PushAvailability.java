/*
 * Tells whether a push type can work on this device and caches the answer in static fields.
 */
package com.netease.nimlib.mixpush.platform;

import android.content.Context;

/**
 * 检查当前手机是否支持厂商推送
 * <p/>
 */

public class PushAvailability {

    private static boolean checked = false;

    private static boolean available = false;

    public static boolean isAvailable(Context context, int type) {
        // Only the first call computes; later calls return it whatever type they pass.
        if (!checked) {
            PushChannel targetChannel = PushChannelFactory.createChannel(type);
            available = targetChannel != null && targetChannel.canPush(context);
            checked = true;
        }
        return available;
    }
}
