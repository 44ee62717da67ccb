/*
 * Caches whether a network is connected; onConnectionChanged refreshes it from the connectivity
 * service and isConnected reads it from any thread.
 */
package com.netease.cloud.nos.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network, as the last connectivity broadcast left it.
 */
public class NetworkUtils {

    /**
     * Assumed connected until the first onConnectionChanged call.
     */
    private static volatile boolean connected = true;

    public static void onConnectionChanged(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // No service or no active network counts as disconnected.
        connected = info != null && info.isConnected();
        LogUtils.log("NetworkUtils", "network connected: " + connected);
    }

    public static boolean isConnected() {
        return connected;
    }
}
