package com.netease.nimlib.mixpush.platform;

import android.content.Context;

import com.netease.nimlib.ipc.push.MixPushEventListener;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/**
 * A device push service the app registers with; its token comes to the listener.
 */
public interface PushClient {
    void register(Context context, MixPushConfig config, MixPushEventListener listener);
}
