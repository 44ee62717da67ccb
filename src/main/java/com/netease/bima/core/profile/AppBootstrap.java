/*
 * Application profile that runs the base post-create step first, then initialises the watchman
 * service, builds the app-wide ExecutorPool and starts an AppSession with the provider from
 * createProvider. Both getters return null until onPostCreate has run.
 */
package com.netease.bima.core.profile;

import android.app.Application;

import com.netease.bima.build.AppKeys;
import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.session.HomeComponent;
import com.netease.mobsecurity.rjsb.watchman;

import im.yixin.app.AppProfile;

/**
 * 应用环境类
 */
public class AppBootstrap extends AppProfile {

    private AppExecutors scheduler;
    private AppSession session;

    protected AppBootstrap(String key) {
        super(key);
    }

    public final AppExecutors getScheduler() {
        return scheduler;
    }

    public final HomeComponent getSession() {
        return session;
    }

    /**
     * The value returned here goes to AppSession, which reads its listeners, its completion action
     * and its onSessionCreated callback whenever a session opens.
     */
    protected SessionProvider createProvider() {
        return null;
    }

    @Override
    public void onPostCreate(Application application) {

        super.onPostCreate(application);

        // 易盾服务
        watchman.init(application, AppKeys.getYidunKey());

        scheduler = new ExecutorPool();
        session = new AppSession(application, scheduler, createProvider());
        session.start();
    }
}
