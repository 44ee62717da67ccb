/*
 * Reads device facts: the screen size class, build brand, model and SDK level, plus identifiers
 * that need permissions (device id, Wi-Fi MAC, Android ID, SIM operator code). The identifier
 * getters return an empty string instead of null when a permission is missing or the system gives
 * nothing. The exception is getOperatorCode, which returns "unknow" when the subscriber id is
 * null.
 */
package com.netease.base.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.netease.base.common.AppContext;

/**
 * Some Device Info
 */

public class DeviceUtil2
{
    public static boolean isLargeScreen(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        // Masks screenLayout down to its size bits, so both large and extra-large screens count as
        // large.
        int screenLayout = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId2(Context context) {
        String devId = "";
        Object tmManager;
        // Checks the permission through the PackageManager for this package, so getDeviceId runs
        // only when READ_PHONE_STATE is granted.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            tmManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            devId = ((TelephonyManager) tmManager).getDeviceId();
        }

        if(devId == null) {
            devId = "";
        }

        return devId;
    }

    public static String getMacAddress(Context context) {
        String mac = null;
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            Object wifiService = context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            try {
                // Any exception from getConnectionInfo is logged at debug level, and the result is
                // then an empty string.
                wifiInfo = ((WifiManager) wifiService).getConnectionInfo();
            } catch (Exception e) {
                LogUtil2.debug("DeviceUtil", "Failed to getConnectionInfo");
            }
            if(wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        } else {
            LogUtil2.debug("DeviceUtil", "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
        }

        if(mac == null) {
            mac = "";
        }

        return mac;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID, or one fixed value compared in lower case, is returned as an empty
        // string.
        return (androidId == null || androidId.toLowerCase().equals("9774d56d682e549c"))?"":androidId;
    }

    public static String getOperatorCode(){
        // Needs AppContext to hold a context. The telephony service is fetched before the
        // permission check, and that check returns "" when READ_PHONE_STATE is missing.
        TelephonyManager telManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return "";
        String subscriberId = telManager.getSubscriberId();
        if (subscriberId == null) return "unknow";
        // Maps the subscriber id prefix to a code. 46000 and 46002 both give "46000", while 46001
        // and 46003 map to themselves. Any other prefix gives "". For example, an id starting
        // 46002 returns "46000".
        if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
            return "46000";
        } else if (subscriberId.startsWith("46001")) {
            return "46001";
        } else if (subscriberId.startsWith("46003")) {
            return "46003";
        } else {
            return "";
        }
    }

    static long cachedTime = 0;
}
