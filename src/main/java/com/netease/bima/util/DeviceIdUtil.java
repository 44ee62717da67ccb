/*
 * Provides a device description and a persistent device id, each built on first request and cached
 * in static fields for the life of the process. The id comes from a UUID serialized to a file
 * named udid under the app's storage path. If no UUID can be read, a random one is made and saved.
 * init must run first, because both file helpers resolve the path from the stored application
 * context.
 */
package com.netease.bima.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.bima.storage.StorageDirs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public class DeviceIdUtil {
    private static String deviceInfo = null;
    private static String deviceId = null;
    private static Context appContext;

    public static void init(Context context) {
        // The application context lives as long as the process, so keeping it in a static field
        // does not retain the caller's Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取硬件信息
     */
    public static String getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = buildDeviceInfo();
        }
        return deviceInfo;
    }

    /**
     * 获取硬件信息
     */
    private static String buildDeviceInfo() {
        String deviceInfo = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Fields are joined with $$ in this order: product, model, SDK level, manufacturer,
            // brand.
            sb.append(Build.PRODUCT).append("$$")
                    .append(Build.MODEL).append("$$")
                    .append(Build.VERSION.SDK_INT).append("$$")
                    .append(Build.MANUFACTURER).append("$$")
                    .append(Build.BRAND);
            deviceInfo = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Null only when building the string threw.
        return deviceInfo;
    }


    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        if(deviceId == null) {
            deviceId =  buildDeviceId();
        }
        return deviceId;
    }

    /**
     * 获取设备id
     */
    private static String buildDeviceId() {
        String udid = null;
        UUID uuid = loadUuid();
        // A missing file, an empty path or an unreadable file all come back as null here.
        if (uuid == null) {
            uuid = UUID.randomUUID();
            // A failed save is retried once. Either way the new id is cached for this process, but
            // if neither save worked, a later process will generate a different id.
            if (!saveUuid(uuid)) {
                saveUuid(uuid);
            }
        }
        udid = uuid.toString();
        // Removing the dashes leaves the 32 hex digits of the UUID.
        udid = udid.replaceAll("-", "");
        return udid;
    }

    private static boolean saveUuid(UUID uuid) {
        boolean result = false;
        String udidPath = StorageDirs.PathHelper.getFilePath(appContext, "udid");
        // An empty path from the storage helper skips the write, and the method returns false.
        if (!TextUtils.isEmpty(udidPath)) {
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(udidPath);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(uuid);
                fos.flush();
                result = true;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    private static UUID loadUuid() {
        UUID uuid = null;
        String udidPath = StorageDirs.PathHelper.getFilePath(appContext, "udid");
        if (!TextUtils.isEmpty(udidPath)) {
            InputStream is = null;
            try {
                is = new FileInputStream(udidPath);
                ObjectInputStream in = new ObjectInputStream(is);
                // Any error, including a cast failure when the file holds a different object,
                // leaves uuid null.
                uuid = (UUID) in.readObject();
            } catch (Throwable e) {
                uuid = null;
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uuid;
    }
}
