/*
 * Tracks the external storage state and resolves a directory for each purpose (logs, SDK data,
 * thumbnails, APKs, pictures, movies, face data). `registerMediaReceiver` computes the state and
 * all paths right away, then computes them again on each media broadcast. Each nested holder keeps
 * its path in a static field, and most getters return it only while storage is writable. Until the
 * first `initDirs` call, the state is unavailable and every holder path is null. `buildKeyPath`
 * spreads files into subfolders named after the first four characters of a key.
 */
package com.netease.bima.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.netease.bima.util.AppLog;

import im.yixin.app.AppDirs;

import java.io.File;

public final class StorageDirs {

    private static final String  TAG = StorageDirs.class.getSimpleName();
    /**
     * Starts as unavailable, so every `isAvailable` check fails before `registerMediaReceiver`
     * runs.
     */
    private static StorageState storageState = StorageState.unavailable;

    /**
     * Runs `initDirs` once right away so the paths exist without waiting for a broadcast;
     * `dirName` becomes the picture subfolder name.
     */
    public static void registerMediaReceiver(final Context context, final String dirName) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initDirs(context, dirName);
            }
        }, createMediaFilter());
        initDirs(context, dirName);
    }

    private static void initDirs(Context context, String dirName) {
        // The state must be refreshed first, because `getExternalDir` reads it. If storage is
        // unavailable, every external path below becomes null.
        storageState = queryStorageState();

        LogDir.init(context);
        NimDir.init(context);
        ThumbDir.init(context);
        ApkDir.init(context);
        // Only stores the subfolder name; the public Pictures path is resolved on each call to
        // `PictureDir`.
        PictureDir.setPath(dirName);
        MovieDir.init(context);
        FaceDir.init(context);
    }

    public static final class ThumbDir {

        private static String path;

        private static void init(Context context) {
            path = getExternalDir(context, "thumb");
        }

        public static String getPath() {
            // Returns null if storage was unavailable at the last init or isn't writable now, even
            // when a path was stored.
            if (path == null || !isAvailable(true)) {
                return null;
            }
            return path;
        }
    }

    public static final class MovieDir {

        private static String path;

        private static void init(Context context) {
            path = getExternalDir(context, "movie");

        }
    }

    /**
     * Ignores the context and returns `AppDirs.dataDir`.
     */
    private static String getDataDir(Context context) {
        return AppDirs.dataDir;
    }

    /**
     * Needs storage that is at least readable. `getExternalFilesDirs` returns one app-specific
     * folder per volume, and entries can be null for volumes that can't be used. The first
     * non-null entry (normally primary storage) is returned, or null if there is none.
     */
    private static String getExternalDir(Context context, String type) {
        String dir = null;
        if (!isAvailable(false)) {
            return dir;
        }
        File[] files = ContextCompat.getExternalFilesDirs(context, type);
        if (files == null) {
            return dir;
        }
        for (File file : files) {
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return dir;
    }

    /**
     * The folder is created only when `writable` is requested. A path is returned only if the
     * folder exists afterwards, so a failed `mkdirs` gives null.
     */
    private static String getPublicDir(boolean writable, String type) {
        String dir = null;
        if (!isAvailable(writable)) {
            return dir;
        }
        File file = Environment.getExternalStoragePublicDirectory(type);
        if (file == null) {
            return dir;
        }
        if (!file.exists() && writable) {
            file.mkdirs();
        }
        if (file.exists()) {
            dir = file.getAbsolutePath();
        }
        return dir;
    }

    /**
     * Writable access needs a writable state, while read access accepts readable or writable. For
     * example, a read-only mount gives readable, so `isAvailable(false)` is true and
     * `isAvailable(true)` is false.
     */
    private static boolean isAvailable(boolean writable) {
        return writable ? storageState == StorageState.writable : storageState != StorageState.unavailable;
    }

    private static StorageState queryStorageState() {
        String mediaState = Environment.getExternalStorageState();
        // MEDIA_MOUNTED maps to writable, MEDIA_MOUNTED_READ_ONLY maps to readable, and every
        // other state maps to unavailable.
        return Environment.MEDIA_MOUNTED.equals(mediaState) ? StorageState.writable
                : Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaState) ? StorageState.readable : StorageState.unavailable;
    }

    /**
     * Any of these mount, unmount, removal, share or scan broadcasts makes the receiver recompute
     * the state and paths.
     */
    private static IntentFilter createMediaFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        return filter;
    }

    private enum StorageState {
        unavailable, readable, writable
    }

    public static final class LogDir {

        private static String path;

        private static void init(Context context) {
            path = getExternalDir(context, "log");
        }

        /**
         * `getLogDir`, `getCrashDir` and `getCacheDir` all go through this with writable access,
         * so all three return the same log folder.
         */
        private static String getPathIfAvailable(boolean writable) {
            if (path == null || !isAvailable(writable)) {
                return null;
            }
            return path;
        }

        public static String getPath() {
            if (path == null || !isAvailable(true)) {
                return null;
            }
            return path;
        }

        public static String getLogDir() {
            return getPathIfAvailable(true);
        }

        public static String getCrashDir() {
            return getPathIfAvailable(true);
        }

        public static String getCacheDir() {
            return getPathIfAvailable(true);
        }
    }

    public static final class ApkDir {

        private static String path;

        private static void init(Context context) {
            path = getExternalDir(context, "apk");

        }

        private static String getPathIfAvailable(boolean writable) {
            if (path == null || !isAvailable(writable)) {
                return null;
            }
            return path;
        }

        /**
         * Returns null unless storage is writable and a folder was found at init.
         */
        public static String getPath() {
            return getPathIfAvailable(true);
        }
    }

    public static final class NimDir {

        private static String path;

        /**
         * This folder is used as the IM SDK storage root in `SessionInitializer.initNim`.
         */
        private static void init(Context context) {
            path = getExternalDir(context, "nim");
        }

        public static String getPath() {
            if (path == null || !isAvailable(true)) {
                return null;
            }
            return path;
        }
    }

    public static final class PictureDir {
        /**
         * Holds a subfolder name under the public Pictures folder, not an absolute path.
         */
        private static String path;

        public static void setPath(String path) {
            PictureDir.path = path;
        }

        public static String getPicturesDir() {
            return getPublicDir(true, Environment.DIRECTORY_PICTURES);
        }

        /**
         * Returns an empty string, not null, when the public Pictures folder can't be obtained.
         * Otherwise it creates the subfolder if needed. `setPath` must have stored a non-null name
         * first, because a null child makes the `File` constructor throw `NullPointerException`.
         */
        public static String getOrCreatePicturesDir() {
            String dir = getPicturesDir();
            if (TextUtils.isEmpty(dir)) {
                return "";
            }
            File file = new File(dir, path);
            if(!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }


        /**
         * Returns the app-specific Pictures folder, which needs only readable storage, unlike the
         * public one above.
         */
        public static String getPicturesDirFor(Context context) {
            return getExternalDir(context, Environment.DIRECTORY_PICTURES);
        }
    }

    public static final class FaceDir {

        private static String path;

        private static void init(Context context) {
            path = getExternalDir(context, "face");
        }

        public static String getPath() {
            if (path == null || !isAvailable(true)) {
                return null;
            }
            return path;
        }
    }

    public static final class PathHelper {
        /**
         * Resolves the name against `AppDirs.dataDir`, regardless of storage state.
         */
        public static String getFilePath(Context context, String fileName) {
            File file = new File(getDataDir(context), fileName);
            return file.getAbsolutePath();
        }

    }

    /**
     * Keys of 4 characters or fewer are logged and rejected with `IllegalArgumentException`. For
     * example, dir "/d", key "abcdef" and filename "f" give "/d/ab/cd/f".
     */
    public static String buildKeyPath(String dir, String key, String filename) {
        if (TextUtils.isEmpty(key) || key.length() <= 4) {
            AppLog.e(TAG, String.format("compositeEKeyPrefixPath dir:%s key:%s name:%s", dir, key, filename));
            throw new IllegalArgumentException("Key Length must bigger than 4");
        }
        return String.format("%s/%s/%s/%s", dir, key.substring(0, 2), key.substring(2, 4), filename);
    }
}
