package com.netease.bima.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.netease.bima.storage.StorageDirs;

import java.io.File;

import im.yixin.app.AppDirs;
import im.yixin.app.AppProfile;
import im.yixin.app.BaseApplication;
import im.yixin.common.crash.CrashSave;
import im.yixin.common.crash.JavaCrashHandler;

/**
 * The app's Application: the process's directories and crash saving first, then the profile
 * (BimaAppProfile), which starts the services (the crash reporter among them) and the session.
 */
public class BimaApplication extends BaseApplication {

    @Override
    protected void onCreateApp(final Context context, String processTag) {
        AppDirs.init(context, processTag);
        JavaCrashHandler.init(new JavaCrashHandler.Saver() {
            @Override
            public void save(Throwable throwable, boolean wrote) {
                String dir = StorageDirs.LogDir.getCrashDir();
                if (dir != null) {
                    CrashSave.save(context, "bima", Log.getStackTraceString(throwable), wrote, new File(dir, "crash.log"));
                }
            }
        });
    }

    @Override
    protected AppProfile onCreateProfile(Application app, String processTag) {
        return new BimaAppProfile(processTag);
    }
}
