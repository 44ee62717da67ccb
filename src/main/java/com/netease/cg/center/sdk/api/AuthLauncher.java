/*
 * Interface that starts the authorization flow from a context, using the SDK builder's settings.
 */
package com.netease.cg.center.sdk.api;

import android.content.Context;

import com.netease.cg.center.sdk.NCGSdk;

/**
 * 授权入口接口
 */
public interface AuthLauncher {
    void launch(Context context, NCGSdk.Builder config);
}
