/*
 * Supplies the game SDK's ModuleInfo settings: a fixed file-provider authority, an
 * external-storage download folder, three download threads and no notifier class.
 */
package com.netease.bima.ui.activity.gcenter;

import android.os.Environment;

import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.config.ModuleInfo;

import java.io.File;

public class GameCenterConfig implements ModuleInfo {
    @Override
    public String getFileProviderAuthority() {
        return "com.netease.quanquan.provider";
    }

    @Override
    public String getDownloadDir() {
        // For example, this gives "<external storage>/<app package name>/download".
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + NCGSdkConfig.getApplication().getPackageName() + File.separator + "download";
    }

    @Override
    public int getDownloadThreadCount() {
        return 3;
    }

    @Override
    public Class getNotifierClass() {
        return null;
    }
}
