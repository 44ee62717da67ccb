package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the broadcasts of the Huawei push service; a clicked notification's extras are its
 * payload, handed to the app's push message handler. The app declares a subclass in its
 * manifest.
 */
public class HWPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Map<String, String> payload = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            payload.put(key, value != null ? value.toString() : null);
        }
        NIMPushClient.onNotificationClicked(context, payload);
    }
}
