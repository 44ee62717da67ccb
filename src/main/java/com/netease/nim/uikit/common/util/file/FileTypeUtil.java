package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

public class FileTypeUtil {

    /**
     * Whether the file name ends in an extension: "smile.png" has one, "smile" and "smile." not.
     */
    public static boolean hasExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1;
    }
}
