/*
 * Filters log calls by a minimum level and passes the ones that remain to android.util.Log; init
 * sets that level and a directory used only to build log file paths.
 */
package im.yixin.util.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 日志输出：按级别过滤后写到 android.util.Log
 */
class LogImpl {

    /**
     * 最低输出级别（android.util.Log 的 VERBOSE..ERROR），init 之前全部输出
     */
    private static int level = Log.VERBOSE;

    /**
     * 日志目录，init 之前为 null
     */
    private static String dir;

    static void init(String logDir, int logLevel) {
        dir = logDir;
        level = logLevel;
    }

    /**
     * 日志目录下 key 对应的日志文件路径，未设置目录时为 null
     */
    static String getLogFileName(String key) {
        // Builds the path dir/key.log, so key "app" gives app.log in dir; the file is not created
        // here.
        return TextUtils.isEmpty(dir) ? null : new File(dir, key + ".log").getAbsolutePath();
    }

    static void v(String tag, String msg) {
        // The Log constants rise from VERBOSE to ERROR, so a call prints when its level is at or
        // above the threshold; after init with Log.WARN, only w and e print.
        if (level <= Log.VERBOSE) Log.v(tag, msg);
    }

    static void v(String tag, String msg, Throwable tr) {
        if (level <= Log.VERBOSE) Log.v(tag, msg, tr);
    }

    static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    static void d(String tag, String msg, Throwable tr) {
        if (level <= Log.DEBUG) Log.d(tag, msg, tr);
    }

    static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    static void i(String tag, String msg, Throwable tr) {
        if (level <= Log.INFO) Log.i(tag, msg, tr);
    }

    static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    static void w(String tag, String msg, Throwable tr) {
        if (level <= Log.WARN) Log.w(tag, msg, tr);
    }

    static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) Log.e(tag, msg, tr);
    }
}
