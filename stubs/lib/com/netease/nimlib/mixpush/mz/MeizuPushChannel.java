// Stand-in for the Meizu device push platform (its SDK is not in the app): never configured, so no token ever arrives.
package com.netease.nimlib.mixpush.mz;

import android.content.Context;

import com.netease.nimlib.mixpush.platform.PushChannel;

public class MeizuPushChannel extends PushChannel {

    public MeizuPushChannel(int type) {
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
