/*
 * Holds the shared base Intent for notification taps; setBaseIntent must run before any notifier
 * builds a PendingIntent, and newBaseIntent returns a copy so that per-notification extras never
 * land on the shared intent.
 */
package com.netease.bima.notification.dispatch;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * 快捷通知基类，提供公共的BaseIntent
 *
 */
public class NotificationBase {

    /** 通知点击后跳转所用的基础Intent */
    private static Intent baseIntent = null;

    public static void setBaseIntent(Intent baseIntent) {
        NotificationBase.baseIntent = baseIntent;
    }

    @NonNull
    protected static Intent newBaseIntent(){
        return new Intent(baseIntent);
    }
}
