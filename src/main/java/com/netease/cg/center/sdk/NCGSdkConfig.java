/*
 * Static holder for the Application and four ids read from the app's manifest meta-data. init must
 * run first, and NCGContext does so when it is built. Each call to init overwrites every value and
 * throws if ncg_app_id is empty. Before init, getApplication throws while the id getters return
 * null.
 */
package com.netease.cg.center.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.cg.center.sdk.util.PackageUtil;

public class NCGSdkConfig {

    /**
     * Holds the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static String appId;
    private static String webId;
    private static String hubId;
    private static String openId;

    public static void init(@NonNull Context context) {
        // The cast assumes the application context is an Application instance.
        application = (Application) context.getApplicationContext();
        Bundle bundle = PackageUtil.getMetaData(context);
        appId = PackageUtil.getMetaString(bundle, "ncg_app_id");
        webId = PackageUtil.getMetaString(bundle, "ncg_web_id");
        hubId = PackageUtil.getMetaString(bundle, "ncg_hub_id");
        openId = PackageUtil.getMetaString(bundle, "ncg_open_id");
        // The check runs after all fields are stored, so on failure the other ids and the
        // application are already updated.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("请在AndroidManifest中配置ncg_app_id");
        }
    }

    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return application;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getWebId() {
        return webId;
    }

    public static String getHubId() {
        return hubId;
    }

    public static String getOpenId() {
        return openId;
    }
}
