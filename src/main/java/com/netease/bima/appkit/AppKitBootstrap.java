package com.netease.bima.appkit;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.appkit.router.RouteRegistry;
import com.netease.bima.appkit.ui.base.ActivityTracker;
import com.netease.bima.appkit.ui.base.permission.PermissionUI;
import com.netease.bima.notification.NotificationObserverHub;
import com.netease.bima.sdk.ShareSdk;

import im.yixin.permission.PermissionIntents;

public class AppKitBootstrap {

    /**
     * ARouter must be initialised before any BimaRouter helper builds a route. Called once the
     * profile's session exists (onPostCreate), which the notification hub observes.
     */
    public static void init(Application app) {
        ShareSdk.init(app);
        PermissionIntents.setBaseIntent(new Intent(app, PermissionUI.class));
        ActivityTracker.getInstance().start(app);
        RouteRegistry.register();
        ARouter.init(app);
        NotificationObserverHub.init();
    }

}
