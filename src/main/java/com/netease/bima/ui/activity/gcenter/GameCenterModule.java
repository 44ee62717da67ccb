/*
 * When the SDK launches, fills its builder with this package's config, image loader and auth
 * provider.
 */
package com.netease.bima.ui.activity.gcenter;

import android.content.Context;

import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.api.AuthLauncher;

public class GameCenterModule implements AuthLauncher {

    @Override
    public void launch(Context context, NCGSdk.Builder builder) {
        builder.setConfig(new GameCenterConfig());
        builder.setImageLoader(new GameCenterImageLoader());
        builder.setAuth(new GameCenterAuthProvider());
    }
}
