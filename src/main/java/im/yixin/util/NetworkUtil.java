/*
 * Reads the active network from ConnectivityManager and classifies it. getActiveNetworkInfo
 * catches every error and returns null, and every other method treats null or a network that is
 * not connected as no network.
 */
package im.yixin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * Values returned by getNetType and used as the prefix in getNetworkInfo.
     */
    public static final String NET_TYPE_NONE = "none";
    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NET_TYPE_2G = "2g";
    public static final String NET_TYPE_3G = "3g";
    public static final String NET_TYPE_4G = "4g";
    public static final String NET_TYPE_MOBILE = "mobile";

    /**
     * 当前活动网络，没有或取不到时为 null
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否已接入网络
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Same result as isNetAvailable.
     */
    public static boolean getNetworkConnectionStatus(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型："none"、"wifi"、"2g"、"3g"、"4g" 或 "mobile"
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is still connecting counts as "none".
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // Only connections other than Wi-Fi reach this switch; subtypes are grouped by generation,
        // and any other type, such as Ethernet, or an unlisted subtype returns "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_TYPE_4G;
            default:
                return NET_TYPE_MOBILE;
        }
    }

    /**
     * 网络描述（用于反馈上报），如 "wifi" 或 "4g(LTE)"
     */
    public static String getNetworkInfo(Context context) {
        String type = getNetType(context);
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi or an empty subtype name gives the type alone; otherwise the platform subtype name
        // is added in parentheses.
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI
                && info.getSubtypeName() != null && info.getSubtypeName().length() > 0) {
            return type + "(" + info.getSubtypeName() + ")";
        }
        return type;
    }
}
