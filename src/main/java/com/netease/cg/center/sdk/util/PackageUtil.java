/*
 * Helpers that read this app's manifest metadata, name, version and icon from PackageManager, and
 * check another installed package's signing certificates against an expected digest.
 * checkSignature hashes each certificate with md5Hex and compares the lower-case hex text. The
 * authorization screen uses it to verify a game before showing it. Lookup failures are printed and
 * turned into null, an empty string or false instead of being thrown.
 */
package com.netease.cg.center.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * <pre>
 * desc   : Package Utils
 * </pre>
 */
public class PackageUtil {

    /**
     * 获取MetaData
     */
    public static Bundle getMetaData(Context context) {
        // Returns null for a null context, a package that cannot be found, or an app with no
        // meta-data.
        Bundle metaData = null;
        if (context != null) {
            PackageManager pkgMgt = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                ApplicationInfo info = pkgMgt.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    public static String getMetaString(Bundle metaData, String key) {
        // Never returns null: a missing bundle or key gives an empty string.
        if (metaData == null) return "";
        String metaString = metaData.getString(key);
        if (metaString == null) metaString = "";
        return metaString;
    }

    /**
     * Returns true when any signing certificate of pkg hashes to sign. An empty sign, a package
     * that is not installed or a missing signature list gives false. The match is case-sensitive,
     * so sign must be lower-case hex.
     */
    public static boolean checkSignature(Context context, String pkg, String sign) {
        if (TextUtils.isEmpty(sign)) return false;
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return false;
            for (Signature signature : info.signatures) {
                String sigStr = md5Hex(signature.toByteArray());
                // String.valueOf turns a null digest into the text null instead of throwing.
                if (String.valueOf(sigStr).equals(sign)) {
                    result = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes two hex digits per hash byte, so the 16-byte MD5 becomes 32 characters; returns null
     * if hashing fails. For byte 0xAB (-85), value >>> 4 & 0xf still gives 10 ('a') despite sign
     * extension, and value & 0xf gives 11 ('b').
     */
    public static String md5Hex(byte[] bytes) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            int len = hash.length;
            char[] buffer = new char[len << 1];
            int index = 0;
            for (int i = 0; i < len; i++) {
                byte value = hash[i];
                buffer[index++] = HEX_DIGITS[value >>> 4 & 0xf];
                buffer[index++] = HEX_DIGITS[value & 0xf];
            }
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e',
            'f'
    };

    /**
     * 获取app名称
     */
    @Nullable
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns the application label, or null if the package lookup fails.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取app版本名
     */
    @Nullable
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取app的图标
     */
    @Nullable
    public static Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }
}
