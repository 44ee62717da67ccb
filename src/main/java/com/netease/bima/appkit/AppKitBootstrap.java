package com.netease.bima.appkit;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.appkit.router.RouteRegistry;
import com.netease.bima.appkit.ui.base.ActivityTracker;
import com.netease.bima.appkit.ui.base.permission.PermissionUI;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.notification.NotificationObserverHub;
import com.netease.bima.notification.dispatch.NotificationBase;
import com.netease.bima.sdk.ShareSdk;
import com.netease.bima.ui.activity.PickBizActivity;

import im.yixin.permission.PermissionIntents;

public class AppKitBootstrap {

    /**
     * ARouter must be initialised before any BimaRouter helper builds a route. Called once the
     * profile's session exists (onPostCreate), which the notification hub observes.
     */
    public static void init(Application app) {
        ShareSdk.init(app);
        PermissionIntents.setBaseIntent(new Intent(app, PermissionUI.class));
        // The screen on which friends, teams and members are picked (forward, share, new talk).
        PickBizIntents.setActivityClass(PickBizActivity.class);
        ActivityTracker.getInstance().start(app);
        RouteRegistry.register();
        ARouter.init(app);
        // A tapped notification opens the home screen's relay, with the notifier's RELAY_TYPE.
        Postcard relay = ARouter.getInstance().build(BimaRouter.Path.Home.Relay);
        LogisticsCenter.completion(relay);
        NotificationBase.setBaseIntent(new Intent(app, relay.getDestination())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        NotificationObserverHub.init();
    }

}
