package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;

/**
 * Process-wide state of the SDK: the application context and options given to NIMClient.init,
 * and the account whose data is open (set by openLocalCache or login).
 */
public class NimContext {

    private static Context context;
    private static SDKOptions options = SDKOptions.DEFAULT;
    private static volatile String account;
    private static volatile LoginInfo loginInfo;

    public static void init(Context appContext, SDKOptions sdkOptions) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        options = sdkOptions != null ? sdkOptions : SDKOptions.DEFAULT;
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String value) {
        account = value;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    public static String getAppKey() {
        if (loginInfo != null && loginInfo.getAppKey() != null) {
            return loginInfo.getAppKey();
        }
        return options.appKey;
    }

    /**
     * Root of the SDK's files: the configured storage root, else "nim" under the app's files.
     */
    public static String getStorageRoot() {
        String root = options.sdkStorageRootPath;
        if (root == null || root.isEmpty()) {
            root = new File(context.getFilesDir(), "nim").getPath();
        }
        return root;
    }

    /**
     * Folder of one account's databases and files.
     */
    public static String getAccountDir(String forAccount) {
        File dir = new File(getStorageRoot(), forAccount);
        dir.mkdirs();
        return dir.getPath();
    }
}
