// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): no Weibo app is installed on this host.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }

    /**
     * Always false: there is no Weibo app here.
     */
    public static boolean isWbInstall(Context context) {
        return false;
    }
}
