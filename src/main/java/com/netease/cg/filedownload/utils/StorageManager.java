/*
 * Tracks external storage for the app as a lazily created singleton: whether storage is mounted,
 * its root path, and whether the app directory under that root is set up. refresh computes this
 * state once, when getInstance first creates the instance, and later calls reuse it.
 * resolveFilePath retries the directory setup through ensureReady. Free space comes from StatFs on
 * the stored root path.
 */
package com.netease.cg.filedownload.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

public class StorageManager {
    private static StorageManager instance;
    private Context context;

    private boolean mounted = false;

    /**
     * True once initAppDir has run for the current rootPath.
     */
    private boolean ready = false;

    private String rootPath = null;

    private StorageManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the singleton's lifetime, and later contexts are
     * ignored. synchronized keeps two threads from creating separate instances.
     */
    public synchronized static StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
            instance.refresh();
        }
        return instance;
    }


    /**
     * When storage is mounted, the app directory is set up again only if it was never ready or the
     * root path changed. When it is not mounted, the path and the ready flag are cleared.
     */
    private void refresh() {
        mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            String path = getExternalPath();
            if (!ready || !path.equals(rootPath)) {
                rootPath = path;
                ready = initAppDir();
            }
        } else {
            rootPath = null;
            ready = false;
        }
    }

    @NonNull
    public String getExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private boolean initAppDir() {
        if (!isMounted()) {
            return false;
        }

        // The app directory is the package name under the storage root, with a trailing separator.
        String appDir = rootPath + File.separator +
                context.getPackageName() + File.separator;
        File dirFile = new File(appDir);

        // A regular file with the directory's name is deleted so that mkdirs can create the
        // directory.
        if(dirFile.exists() && !dirFile.isDirectory()){
            dirFile.delete();
        }

        ensureDir(appDir);

        ready = true;
        return ready;
    }

    private boolean ensureDir(String dirPath) {
        File dir = new File(dirPath);
        boolean success = dir.exists();
        if (!success) {
            success = dir.mkdirs();
        }
        return success;
    }

    public boolean isMounted() {
        return mounted;
    }

    /**
     * Returns 0 when rootPath is null, as after an unmounted refresh, or when StatFs fails.
     */
    public long getAvailableBytes() {
        return availableBytesOf(rootPath);
    }

    private long availableBytesOf(String path) {
        long availableBytes = 0;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            // blockSize is a long, so the product is computed in long and large volumes do not
            // overflow int.
            availableBytes = stat.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    /**
     * Returns "" for an empty name or sub path, or when the app directory cannot be set up.
     * Otherwise the result is appSubPath, a separator and fileName, and rootPath is not prepended.
     * For example, "games" and "a.apk" give "games/a.apk" on Android.
     */
    public String resolveFilePath(String fileName, String appSubPath) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(appSubPath) || !ensureReady()) {
            return "";
        }

        return buildPath(fileName, appSubPath, false, false);
    }

    private boolean ensureReady() {
        if (!ready) {
            ready = initAppDir();
        }
        return ready;
    }

    /**
     * With ensureFeasible, the path is the directory itself; without it, the name is appended.
     * ensureExist adds a check that the path exists and is a directory or a file as expected,
     * returning "" otherwise. resolveFilePath passes false for both, so no file system check
     * happens.
     */
    private String buildPath(String name, String relativePath, boolean ensureFeasible, boolean ensureExist) {
        StringBuilder builder = new StringBuilder(relativePath);
        if (!ensureFeasible) {
            builder.append(File.separator).append(name);
        }
        String filePath = builder.toString();

        File file = new File(filePath);
        if (ensureExist && (!file.exists() ||
                (ensureFeasible && !file.isDirectory()) ||
                (!ensureFeasible && file.isDirectory()))
                ) {
            return "";
        }

        return filePath;
    }
}
