// Stand-in for the Huawei device push platform (its SDK is not in the app): never configured, so no token ever arrives.
package com.netease.nimlib.mixpush.hw;

import android.content.Context;

import com.netease.nimlib.mixpush.platform.PushChannel;

public class HwPushChannel extends PushChannel {

    public HwPushChannel(int type) {
        super(type);
    }

    @Override
    protected boolean isConfigured() {
        return false;
    }

    @Override
    protected boolean checkManifest(Context context) {
        return false;
    }

    @Override
    protected boolean checkPermission(Context context) {
        return false;
    }
}
