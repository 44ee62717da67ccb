/*
 * Static logging front end that forwards each level call, with or without a Throwable, to LogImpl
 * after passing the message through buildMessage. Setup and log-file naming go to LogImpl
 * unchanged, and the shown code keeps no state of its own.
 */
package im.yixin.util.log;

public class LogUtil {
    public static final void init(String dir, int level) {
        LogImpl.init(dir, level);
    }

    public static String getLogFileName(String key) {
        return LogImpl.getLogFileName(key);
    }

    public static final void v(String tag, String msg) {
        LogImpl.v(tag, buildMessage(msg));
    }

    public static final void v(String tag, String msg, Throwable tr) {
        LogImpl.v(tag, buildMessage(msg), tr);
    }

    public static final void d(String tag, String msg) {
        LogImpl.d(tag, buildMessage(msg));
    }

    public static final void d(String tag, String msg, Throwable tr) {
        LogImpl.d(tag, buildMessage(msg), tr);
    }

    public static final void i(String tag, String msg) {
        LogImpl.i(tag, buildMessage(msg));
    }

    public static final void i(String tag, String msg, Throwable tr) {
        LogImpl.i(tag, buildMessage(msg), tr);
    }

    public static final void w(String tag, String msg) {
        LogImpl.w(tag, buildMessage(msg));
    }

    public static final void w(String tag, String msg, Throwable tr) {
        LogImpl.w(tag, buildMessage(msg), tr);
    }

    public static final void w(String tag, Throwable tr) {
        // With only a Throwable given, an empty message is sent so LogImpl still receives a
        // non-null string.
        LogImpl.w(tag, buildMessage(""), tr);
    }

    public static final void e(String tag, String msg) {
        LogImpl.e(tag, buildMessage(msg));
    }

    public static final void e(String tag, String msg, Throwable tr) {
        LogImpl.e(tag, buildMessage(msg), tr);
    }

    private static String buildMessage(String msg) {
        // Null becomes the empty string; any other message passes through unchanged.
        return msg != null ? msg : "";
    }

}
