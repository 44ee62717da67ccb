package com.netease.bima.sdk;

import android.app.Application;

/**
 * 分享 Sdk
 */

public class ShareSdk {

    /**
     * @param context 传入一个Application的Context
     */
    public static void init(Application context) {
    }
}
