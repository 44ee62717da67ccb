/*
 * Broadcast receiver that registers the app with the WeChat SDK whenever it receives any
 * broadcast.
 */
package com.netease.bima.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.bima.appkit.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 将应用注册到微信(注册项目app_id)
 */

public class AppWXRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent's contents are ignored. The API is created without an id because the id is
        // passed to registerApp instead, taken from AppConfig.SignConfig.signKey.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(AppConfig.SignConfig.signKey);
    }
}
