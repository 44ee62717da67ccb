// Stand-in for the Xiaomi device push platform (its SDK is not in the app): registering does nothing and no token ever arrives.
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.ipc.push.MixPushEventListener;
import com.netease.nimlib.mixpush.platform.PushClient;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class MiPushClient implements PushClient {

    @Override
    public void register(Context context, MixPushConfig config, MixPushEventListener listener) {
    }
}
