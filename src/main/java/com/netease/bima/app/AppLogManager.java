package com.netease.bima.app;

import com.netease.bima.storage.StorageDirs;

import im.yixin.util.ZipUtil;

import java.io.File;

/**
 * Packs the app's log folder into one zip that feedback attaches, and removes it afterwards.
 */
public final class AppLogManager {

    private static final String ATTACHMENT = "feedback_logs.zip";

    private AppLogManager() {
    }

    /**
     * The zip of the current logs, or null when there is no writable log folder or nothing to
     * pack.
     */
    public static synchronized String getLogPath() {
        String logDir = StorageDirs.LogDir.getLogDir();
        String cacheDir = StorageDirs.LogDir.getCacheDir();
        if (logDir == null || cacheDir == null) {
            return null;
        }
        File[] logs = new File(logDir).listFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }
        File zip = attachment(cacheDir);
        File packed = null;
        try {
            zip.delete();
            packed = File.createTempFile("logs", ".zip", zip.getParentFile());
            ZipUtil.zip(logDir, packed.getAbsolutePath());
            if (!packed.renameTo(zip)) {
                packed.delete();
                return null;
            }
            return zip.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            if (packed != null) {
                packed.delete();
            }
            return null;
        }
    }

    /**
     * Deletes the zip that getLogPath made.
     */
    public static synchronized void stopAttach() {
        String cacheDir = StorageDirs.LogDir.getCacheDir();
        if (cacheDir != null) {
            attachment(cacheDir).delete();
        }
    }

    private static File attachment(String dir) {
        return new File(new File(dir).getParentFile(), ATTACHMENT);
    }
}
