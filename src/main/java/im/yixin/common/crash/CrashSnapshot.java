/*
 * Builds the plain-text crash report. It has a count line, time, app name, version when a context
 * is given, device, OS and whether the exception was logged. A blank line and the exception text
 * follow.
 */
package im.yixin.common.crash;

import android.content.Context;
import android.os.Build;

import im.yixin.util.InstallUtil;

/**
 * Crash报告内容
 */
final class CrashSnapshot {

    /**
     * 报告正文。第一行必须是 "count: N"（CrashSave 据此累计次数），其后是应用、版本、设备与异常信息。
     *
     * @param app    应用（进程）名
     * @param wrote  异常是否已写入日志
     * @param aspect 异常描述（堆栈）
     * @param count  累计崩溃次数
     */
    static String snapshot(Context context, String app, boolean wrote, String timestamp, String aspect, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(count).append('\n');
        sb.append("time: ").append(timestamp).append('\n');
        sb.append("app: ").append(app).append('\n');
        // Without a context the version line is left out, and the other lines keep their order.
        if (context != null) {
            sb.append("version: ").append(InstallUtil.getVersionName(context))
                    .append(" (").append(InstallUtil.getVersionCode(context)).append(")\n");
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("os: Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("wrote: ").append(wrote).append('\n');
        // The blank line separates the header fields from the exception text.
        sb.append('\n').append(aspect).append('\n');
        return sb.toString();
    }
}
