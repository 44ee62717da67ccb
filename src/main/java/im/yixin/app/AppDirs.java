/*
 * Fills static path fields once from a Context, so other code can read them without one. When the
 * application data dir is empty it falls back to a path under /data/data built from processTag,
 * and when getCacheDir returns null it builds a cache folder there and creates it. init must run
 * before these fields are read. Any exception is printed and stops the remaining steps, so fields
 * set after the failing step stay null.
 */
package im.yixin.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * 应用目录
 */
public final class AppDirs {
    public static String dataDir;
    public static String libDir;
    public static String cacheDir;

    /**
     * The three app* paths come from Context.getDir, which creates the folder if it is missing.
     */
    public static String appLibDir;
    public static String appDexDir;
    public static String appCacheDir;

    private static final String DATA_DIR_PATH = "/data/data";
    private static final String CACHE_DIR_NAME = "cache";

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void init(Context context, String processTag) {
        try {
            dataDir = context.getApplicationInfo().dataDir;
            if (TextUtils.isEmpty(dataDir)) {
                // For example, a processTag of "main" gives "/data/data/main".
                dataDir = DATA_DIR_PATH + "/" + processTag;
            }
            // nativeLibraryDir only exists from API 9, so older devices fall back to the lib
            // folder under the data dir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                libDir = context.getApplicationInfo().nativeLibraryDir;
            } else {
                try {
                    libDir = context.getApplicationInfo().dataDir + "/" + "lib";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (context.getCacheDir() == null) {
                cacheDir = DATA_DIR_PATH + "/" + processTag + "/" + CACHE_DIR_NAME;

                File file = new File(cacheDir);
                if (!file.exists()) {
                    // mkdir creates only the last folder, so the processTag folder must already
                    // exist.
                    file.mkdir();
                }
            } else {
                cacheDir = context.getCacheDir().getAbsolutePath();
            }

            appLibDir = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
            appCacheDir = context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
            appDexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
