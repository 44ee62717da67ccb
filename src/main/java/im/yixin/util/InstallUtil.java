/*
 * Reads this app's version and signing signatures from PackageManager, and the signing
 * certificates of an APK file through JarFile. getPackageInfo returns null on any failure, so the
 * version methods fall back to 0 or "" and getSignature to an empty set.
 */
package im.yixin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 安装包信息：版本与签名
 */
public class InstallUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionName : "";
    }

    /**
     * 已安装应用的签名，取不到时为空集合
     */
    public static Set<Signature> getSignature(Context context) {
        // A set, so equal signatures listed more than once collapse into one entry.
        Set<Signature> signatures = new HashSet<>();
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info != null && info.signatures != null) {
            for (Signature signature : info.signatures) {
                signatures.add(signature);
            }
        }
        return signatures;
    }

    /**
     * APK 文件的签名证书（取自已签名的 AndroidManifest.xml 条目），无签名或读取失败时为空集合
     */
    public static Set<Signature> getSignaturesFromApk(File file) {
        Set<Signature> signatures = new HashSet<>();
        JarFile jar = null;
        try {
            jar = new JarFile(file);
            // Only this entry's certificates are read; other entries in the archive are not
            // checked.
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry != null) {
                // Certificates are only known once the entry has been read to its end.
                byte[] buffer = new byte[8192];
                InputStream in = jar.getInputStream(entry);
                while (in.read(buffer) != -1) {
                }
                in.close();
                // getCertificates returns null for an unsigned entry, which leaves the set empty.
                Certificate[] certs = entry.getCertificates();
                if (certs != null) {
                    for (Certificate cert : certs) {
                        signatures.add(new Signature(cert.getEncoded()));
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a file that is not a zip or a SecurityException from a
            // signature that does not verify while reading, is logged, and whatever was collected
            // so far is returned.
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return signatures;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
