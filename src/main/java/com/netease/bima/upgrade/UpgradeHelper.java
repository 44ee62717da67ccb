/*
 * Provides entry points that start an upgrade check through the `UpgradeManager` singleton, one
 * for checks on resume and one for manual checks. It also provides two checks that
 * `UpgradeDownloader` uses on a downloaded APK: its MD5 must match the expected value, and it must
 * share a signature with the running app.
 */
package com.netease.bima.upgrade;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import im.yixin.util.InstallUtil;
import im.yixin.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Set;

public class UpgradeHelper {

    public static void checkOnResume(Context context) {
        UpgradeManager.getInstance().checkUpgradeOnResume(context);
    }

    public static void checkManually(Context context) {
        UpgradeManager.getInstance().checkUpgradeManually(context);
    }

    /**
     * Returns false for an empty expected value, a null or missing file, or a failed hash, since
     * `computeMd5` then returns null and `equalsIgnoreCase(null)` is false. Case is ignored, so a
     * lowercase expected value matches the uppercase hex.
     */
    public static boolean verifyMd5(String specialMd5sum, File file) {
        boolean result = false;
        if (!TextUtils.isEmpty(specialMd5sum) && file != null) {
            if (file.exists()) {
                if (specialMd5sum.equalsIgnoreCase(computeMd5(file))) {
                    result = true;
                }
            }
        }

        if (!result) {
            LogUtil.e("UpgradeHelper", "check md5 -> false");
        }
        return result;
    }

    /**
     * Reads the file in 1024-byte chunks into the digest. Any exception is logged and the result
     * is null.
     */
    private static String computeMd5(File file) {
        String s = null;
        BufferedInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0 , len);
            }
            in.close();
            s = toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.e("UpgradeHelper", "md5sum error :" + e.getMessage());
        }
        return s;
    }

    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Masking before the shift keeps the index in range for negative bytes. For example, 0xFF (-1)
     * becomes 0xF0, shifts to 15 and gives "FF", while 0x3C gives "3C".
     */
    private static String toHex(byte[] md) {
        StringBuilder sb = new StringBuilder(md.length * 2);
        for (int i = 0; i < md.length; i++) {
            byte b = md[i];
            sb.append(hexDigits[(b & 0xf0) >>> 4]);
            sb.append(hexDigits[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Returns true as soon as any signature from the APK equals any signature of the installed
     * app; a null file gives false.
     */
    public static boolean verifySignature(Context context, File file) {
        boolean result = false;
        if (file != null) {
            Set<Signature> signatures = InstallUtil.getSignaturesFromApk(file);
            Set<Signature> signatures2 = InstallUtil.getSignature(context);
            outerloop: for (Signature signature : signatures) {
                for (Signature signature2 : signatures2) {
                    if (signature.equals(signature2)) {
                        result = true;
                        break outerloop;
                    }
                }
            }
        }
        if (!result) {
            LogUtil.e("UpgradeHelper", "check signature -> false");
        }
        return result;
    }

}
