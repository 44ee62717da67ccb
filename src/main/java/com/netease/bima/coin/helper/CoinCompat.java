/*
 * Holds global debug and test-mode switches for the coin feature and an Android 8.0 (API 26)
 * version check.
 */
package com.netease.bima.coin.helper;

import android.os.Build;

/**
 * Description: 金币系统兼容部分
 */
public class CoinCompat {

    public static boolean isDebugEnabled = false;
    public static boolean isTestMode = false;

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


}
