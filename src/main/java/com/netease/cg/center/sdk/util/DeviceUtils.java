/*
 * Static getters of device facts: the telephony device id, with null or any failure mapped to "",
 * the default locale's language, and Build's release, manufacturer and model strings.
 */
package com.netease.cg.center.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * The device id, or "" where the system does not hand it out (no permission, newer systems).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Any exception from the service lookup or getDeviceId, such as the SecurityException for
        // a missing permission, is caught here and returns "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
