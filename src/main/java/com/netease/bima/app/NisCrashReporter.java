/*
 * Adapts the app's ErrorReporter interface to the NIS bug-report CrashHandler. init builds a
 * UserStrategy from build info and starts the handler, reportMessage sets the handler's user id,
 * and reportError uploads a caught exception.
 */
package com.netease.bima.app;

import android.content.Context;
import android.support.annotation.NonNull;

import com.netease.bima.build.AppKeys;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.report.ErrorReporter;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.user.UserStrategy;

import im.yixin.util.log.LogUtil;

class NisCrashReporter implements ErrorReporter {
    @Override
    public void init(@NonNull Context context) {
        UserStrategy strategy = new UserStrategy(context);
        strategy.setAppId(AppKeys.getSupportAccount());
        strategy.setChannel(String.valueOf(BuildInfo.getChannel()));
        // The version code, as text, is sent as the version suffix.
        strategy.setVersionSuffix(String.valueOf(BuildInfo.getVersionCode()));
        strategy.setUserTag(BuildInfo.getBuildId());

        // The handler gets the application context, not the context passed in.
        CrashHandler.init(context.getApplicationContext(), strategy);
    }

    @Override
    public void reportMessage(String id) {
        LogUtil.d("NisRpt", "id: " + id);
        CrashHandler.setUserId(id);
    }

    @Override
    public void reportError(Throwable t) {
        LogUtil.d("NisRpt", "rpt");
        CrashHandler.uploadCatchedException(t);
    }
}
