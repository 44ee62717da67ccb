/*
 * Reads connectivity through ConnectivityManager and WifiManager. Each status check goes through
 * the active network info, so a missing manager, no active network or an unconnected one all count
 * as offline. getNetworkType maps that info to the enum, and isWifi and isMobile compare against
 * it. getWifiName asks WifiManager only once the type is WIFI. getIpAddress walks the network
 * interfaces directly and needs no Context.
 */
package com.netease.cg.center.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态
 */
public class NetworkUtils {

    public enum NetworkType {
        /**
         * Each constant carries a text name. NONE's name is "offline".
         */
        WIFI("wifi"), MOBILE("mobile"), OTHER("other"), NONE("offline");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    public static boolean isMobile(Context context) {
        return getNetworkType(context) == NetworkType.MOBILE;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected type other than wifi or mobile, such as ethernet, maps to OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }

    /**
     * SSID of the connected wifi without quotes, or "" when not on wifi.
     */
    public static String getWifiName(Context context) {
        if (!isWifi(context)) {
            return "";
        }
        // The application context is used to look up WifiManager.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The quotes the system puts around a text SSID are stripped, so "home" in quotes becomes
        // home.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * First non-loopback address of this device (IPv4 or IPv6), or "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // If the interface enumeration is null, Collections.list throws, and the catch below
            // leads to "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Comparing instanceof with the flag picks the family: true accepts only IPv4
                    // addresses, false only the others.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // A zone suffix is cut off, so fe80::1%wlan0 becomes fe80::1.
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("getIpAddress error", e);
        }
        return "";
    }
}
