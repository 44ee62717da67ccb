package com.netease.bima.appkit;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.appkit.router.RouteRegistry;
import com.netease.bima.sdk.ShareSdk;

public class AppKitBootstrap {

    /**
     * ARouter must be initialised before any BimaRouter helper builds a route.
     */
    public static void init(Application app) {
        ShareSdk.init(app);
        RouteRegistry.register();
        ARouter.init(app);
    }

}
