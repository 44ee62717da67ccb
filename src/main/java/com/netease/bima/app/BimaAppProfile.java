package com.netease.bima.app;

import android.app.Application;
import android.content.Context;

import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.report.ErrorReportManager;

import im.yixin.app.AppProfile;

public class BimaAppProfile extends AppProfile {

    protected BimaAppProfile(String app) {
        super(app);
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        initServices(app);
    }

    private static void initServices(Context context) {
        registerPushToken(context);
    }

    /**
     * Despite the name, this only tags error reports with the logged-in user's uid.
     */
    private static void registerPushToken(Context context) {
        // Any failure while loading the session is swallowed, so app start-up continues and
        // reports carry no user tag.
        try {
            AccountStore accountStore = new AccountStore();
            Session session = accountStore.loadSession(context);
            // With no session, or a logged-out one, reports stay untagged.
            if(session != null && session.isLoggedIn()) {
                ErrorReportManager.reportMessage(session.getUid());
            }
        } catch (Throwable ignored) {

        }
    }
}
