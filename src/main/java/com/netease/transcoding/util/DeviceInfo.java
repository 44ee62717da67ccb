/*
 * Collects device identity and mobile-network facts from a Context: a device ID, the SIM operator
 * name and whether the cellular type counts as 3G or better. A TelephonyManager is fetched once
 * and cached for all three queries. When the telephony ID is null, starts with "0000" or cannot be
 * read, a random ID is generated and kept in a text file on external storage so later calls reuse
 * it. FileLogger reads and fills the package-private context and connectivityManager fields.
 */
package com.netease.transcoding.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class DeviceInfo {
    /**
     * Left null here; FileLogger's header builder fills it lazily from context.
     */
    ConnectivityManager connectivityManager;

    private TelephonyManager telephonyManager;
    Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * nextInt(max) already yields 0 to max-1, so the modulo by max+1 leaves the value unchanged;
     * for max 9999 the result is 0 to 9998, and max must be positive or nextInt throws.
     */
    private static int randomInt(int max) {
        Random rand = new Random();
        int min = 0;
        return rand.nextInt(max) % (max - min + 1) + min;
    }

    private static String getOrCreateDeviceId() {
        String fname =Environment.getExternalStorageDirectory() + "/deviceId.txt";
        String deviceId = null;
        File deviceIdfile = null;

        try {
            deviceIdfile = new File(fname);
            // A missing file is marked with the string "null", which the check below treats as a
            // request to generate and save a new ID; a file holding that literal text is treated
            // the same way.
            if(deviceIdfile.exists()){
                FileInputStream fis = new FileInputStream(deviceIdfile);
                try {
                    // The buffer is sized from available() and filled by a single read, and the
                    // bytes are decoded as GB2312.
                    byte[] buf = new byte[fis.available()];
                    fis.read(buf);
                    deviceId = new String(buf, "GB2312");
                } finally {
                    fis.close();
                }
            }else{
                deviceId = "null";
            }
        } catch (IOException e) {
            // If reading fails, deviceId stays null, which does not equal "null", so the method
            // returns null rather than generating an ID.
            e.printStackTrace();
        }
        String s;
        if("null".equals(deviceId)){
            // Four random numbers are joined without padding, so the length varies; for example
            // 12, 345, 6789 and 10 give "12345678910".
            String s1=Integer.toString(randomInt(9999));
            String s2=Integer.toString(randomInt(9999));
            String s3=Integer.toString(randomInt(9999));
            String s4=Integer.toString(randomInt(999));
            s=s1+s2+s3+s4;
            try
            {
                deviceIdfile = new File(fname);
                FileOutputStream fos = new FileOutputStream(deviceIdfile);
                try {
                    fos.write(s.getBytes());
                } finally {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
            s=deviceId;
        return s;
    }

    private TelephonyManager getTelephonyManager(){
        if(telephonyManager == null)
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    /**
     * 当前移动网络类型是否为3G及以上网络(包括4G)
     * 获取网络类型异常时返回true
     * @return  3G及以上或异常返回true, 否则返回false
     */
    final boolean isThreeGOrBetter() {
        boolean result = false;

        TelephonyManager teleManager = null;
        int type;
        try {
            teleManager = getTelephonyManager();
            type = teleManager.getNetworkType();

        } catch (Exception e) {
            // A null system service also lands here, since calling getNetworkType on null throws
            // NullPointerException.
            return true;
        }

        // UNKNOWN, 1xRTT, CDMA, EDGE, GPRS, iDEN and any unlisted type yield false; the EVDO,
        // HSPA-family, UMTS, eHRPD and LTE types yield true.
        switch (type) {

            case TelephonyManager.NETWORK_TYPE_UNKNOWN :
                result = false;
                break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:

                result = false;
                break;

            case TelephonyManager.NETWORK_TYPE_CDMA:

                result = false;
                break;

            case TelephonyManager.NETWORK_TYPE_EDGE:

                result = false;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

                result = true;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

                result = true;
                break;

            case TelephonyManager.NETWORK_TYPE_GPRS:

                result = false;
                break;

            case TelephonyManager.NETWORK_TYPE_HSDPA:

                result = true;
                break;

            case TelephonyManager.NETWORK_TYPE_HSPA:

                result = true;
                break;

            case TelephonyManager.NETWORK_TYPE_HSUPA:

                result = true;
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:

                result = true;

                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:

                result = true;

                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:

                result = true;

                break;

            case TelephonyManager.NETWORK_TYPE_HSPAP:

                result = true;

                break;

            case TelephonyManager.NETWORK_TYPE_IDEN:

                result = false;

                break;

            case TelephonyManager.NETWORK_TYPE_LTE:

                result = true;

                break;
            default:
                break;

        }

        return result;
    }


    /**
     * 获取SIM卡运营商名称。
     *
     * @return  运营商是指 移动、联通、电信 返回null代表未知
     */
    public final String getOperatorName() {

        // Two kinds of unknown come back: the string "null" for a missing ID, a missing manager or
        // an exception, and a real null when the prefix matches none of the branches.
        String operatorName = null;
        TelephonyManager manager = getTelephonyManager();

        try {
            if(manager != null){
                // getSubscriberId returns the SIM's IMSI, whose leading digits identify the
                // carrier; only the prefixes below are mapped.
                String operator = getTelephonyManager().getSubscriberId();
                if (operator == null || operator.equals("")) { // 这里可能返回null
                    return "null";
                }
                if ((operator.startsWith("46000") || operator.startsWith("46002"))) {
                    operatorName = "中国移动";
                } else if (operator.startsWith("46001")) {
                    operatorName = "中国联通";
                } else if ((operator.startsWith("46003") || operator.startsWith("46011"))) {
                    operatorName = "中国电信";
                }
            }else{
                operatorName = "null";
            }
        } catch (Exception e) {
            operatorName = "null";
        }
        return operatorName;
    }


    public final String getDeviceId()  {
        String deviceId = null;
        telephonyManager = getTelephonyManager();
        if(telephonyManager != null){
            try {
                deviceId = telephonyManager.getDeviceId();
                // An ID starting with "0000" is replaced, like a null one, by the stored or newly
                // generated fallback.
                if(deviceId == null || deviceId.startsWith("0000")){
                    deviceId = getOrCreateDeviceId();
                }
            }catch (Exception e) {
                deviceId = getOrCreateDeviceId();
            }

        }else{
            deviceId = getOrCreateDeviceId();
        }
        return deviceId;
    }
}
