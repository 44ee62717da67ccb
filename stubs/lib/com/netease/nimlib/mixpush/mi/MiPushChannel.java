// Stand-in for the Xiaomi device push platform (its SDK is not in the app): never configured, so no token ever arrives.
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.platform.PushChannel;

public class MiPushChannel extends PushChannel {

    public MiPushChannel(int type) {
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
