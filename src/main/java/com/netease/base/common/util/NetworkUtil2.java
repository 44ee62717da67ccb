/*
 * Reports whether the device currently has a connected network.
 */
package com.netease.base.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.base.common.AppContext;

/**
 * 网络状态
 */

public class NetworkUtil2 {
    /**
     * 纯粹判断是否已经接入网络, 比较快速和简单
     */
    public static boolean isNetworkConnected(){
        // Returns false without a context, without the connectivity service, or with no active
        // network. Only an active network that reports connected gives true.
        boolean connected = false;
        Context context = AppContext.getContext();
        if(context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity != null){
                // getActiveNetworkInfo is null when no default network is up.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if(info != null && info.isConnected())
                    connected = true;
            }
        }

        return connected;
    }

    public static boolean connectivityCheckEnabled = true;
    public static String networkType = "wifi";
    public static boolean debugOverride = false;
}
