package im.yixin.util.sys;

import android.os.Build;

/**
 * 系统与机型信息
 */
public class SysInfoUtil {

    /**
     * 如 "Android 8.0.0 (API 26)"
     */
    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 如 "Xiaomi MI 6"
     */
    public static String getPhoneModelWithManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
