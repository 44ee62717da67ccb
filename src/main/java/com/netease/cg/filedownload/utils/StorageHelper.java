/*
 * Resolves save paths for downloads after checking external storage, showing toasts about missing
 * or low storage. It relies on the StorageManager singleton for mount state, free space and the
 * path itself. It also creates the parent directory of the resolved path.
 */
package com.netease.cg.filedownload.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.cloudgame.filedownload.R;

import java.io.File;

public class StorageHelper {
    /**
     * Always runs the storage check with toasts enabled. Returns null when the check fails or no
     * path can be resolved.
     */
    public static String getSavePath(Context context, String fileName, String relativePath) {
        return getSavePathChecked(context, fileName, relativePath, true);
    }

    private static String getSavePathChecked(Context context, String fileName, String relativePath, boolean checkSpace) {
        String savePath = null;
        if (checkStorage(context, checkSpace)) {
            String storagePath =
                    StorageManager.getInstance(context).resolveFilePath(fileName, relativePath);
            // resolveFilePath signals failure with an empty string, which becomes null here.
            if (!TextUtils.isEmpty(storagePath)) {
                File parentFile = new File(storagePath).getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                savePath = storagePath;
            }
        }
        return savePath;
    }

    /**
     * Returns true only when storage is mounted and has at least 20 MiB free. Below 20 MiB it
     * fails, and from 20 up to 100 MiB it succeeds with a warning. For example, 50 MiB free
     * returns true and, with checkSpace, shows the low-space warning. checkSpace controls only the
     * toasts, not the result.
     */
    public static boolean checkStorage(Context context, boolean checkSpace) {
        boolean sdCardValid = false;

        if (!StorageManager.getInstance(context).isMounted()) {
            if (checkSpace) {
                Toast.makeText(context, R.string.sdcard_not_exist_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            long availableBytes = StorageManager.getInstance(context).getAvailableBytes();
            if (availableBytes < 20 * 1024 * 1024) {
                if (checkSpace) {
                    Toast.makeText(context, R.string.sdcard_not_enough_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                sdCardValid = true;
                if (availableBytes < 100 * 1024 * 1024) {
                    if (checkSpace) {
                        Toast.makeText(context, R.string.sdcard_not_enough_warning, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        return sdCardValid;
    }
}
