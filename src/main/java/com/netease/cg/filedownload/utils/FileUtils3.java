package com.netease.cg.filedownload.utils;

import java.io.File;

/**
 * File delete and rename helpers.
 */
public final class FileUtils3 {

    public static boolean deleteFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Renames the file in place (same folder) to newName, replacing a file of that name.
     */
    public static boolean renameFile(String path, String newName) {
        File file = new File(path);
        File target = new File(file.getParentFile(), newName);
        if (target.exists() && !target.equals(file)) {
            target.delete();
        }
        return file.renameTo(target);
    }
}
