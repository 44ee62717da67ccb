// Stand-in for the Huawei device push platform (its SDK is not in the app): registering does nothing and no token ever arrives.
package com.netease.nimlib.mixpush.hw;

import android.content.Context;

import com.netease.nimlib.ipc.push.MixPushEventListener;
import com.netease.nimlib.mixpush.platform.PushClient;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class HWPush implements PushClient {

    @Override
    public void register(Context context, MixPushConfig config, MixPushEventListener listener) {
    }
}
