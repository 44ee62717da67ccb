package com.netease.cg;

import android.app.Application;
import android.os.Bundle;

import com.netease.cg.center.sdk.NCGSdkConfig;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game center SDK's settings as the app declares them (its manifest meta-data), then
 * NCGSdkConfig read from them.
 */
public final class NcgTestSupport {

    private NcgTestSupport() {
    }

    public static Application setUpConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("ncg_app_id", "bima");
        meta.putString("ncg_web_id", "bima-web");
        meta.putString("ncg_hub_id", "bima-hub");
        meta.putString("ncg_open_id", "bima-open");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        NCGSdkConfig.init(app);
        return app;
    }
}
