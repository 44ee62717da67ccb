/*
 * Small helpers for file extensions, MIME types, random ids and the device id.
 */
package com.netease.nimlib.util;

import android.provider.Settings;
import android.webkit.MimeTypeMap;

import com.netease.nimlib.NimContext;

import java.util.UUID;

public class MimeUtils {

    /**
     * The part of the name after its last dot, lower-cased; "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A trailing dot also yields "", so "Photo.JPG" gives "jpg" and "notes." gives "".
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        // An unknown or missing extension falls back to the generic binary type.
        return type != null ? type : "application/octet-stream";
    }

    public static String generateUuid() {
        // Removing the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceId() {
        String id = NimContext.getContext() == null ? null
                : Settings.Secure.getString(NimContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to "unknown" when no context is set or the system returns no id.
        return id != null ? id : "unknown";
    }
}
