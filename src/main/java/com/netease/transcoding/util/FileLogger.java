/*
 * Writes log entries to a timestamped file on external storage and, depending on flags, to logcat,
 * acting as the VideoLogger.LogPrinter. One shared instance is created lazily through a holder
 * class. init must run before anything reaches the file: it sets the level, creates the file and
 * writes a device header, and while no writer exists writeEntry drops text silently. Each logging
 * method compares the configured level's ordinal with a fixed threshold and, if allowed, hands a
 * formatted line to the synchronized writeEntry, which flushes after every write.
 */
package com.netease.transcoding.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vcloud.video.VideoLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger implements VideoLogger.LogPrinter {

    /**
     * The holder class loads on the first getInstance call, so the instance is built then, and JVM
     * class initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        public static FileLogger instance = new FileLogger();
    }

    /**
     * Controls logcat output for info, debug, debugWithThrowable and logDetail; the other methods
     * either always log to logcat or take their own flag.
     */
    public static boolean verboseLogcat = false;
    /**
     * Order matters: a message is filed when the configured level's ordinal is at least the
     * message's threshold ordinal, so ERROR(0) admits the fewest entries and INFO(4) admits all of
     * them.
     */
    public enum LogLevel {
        ERROR,
        WARN,
        DEBUG,
        DETAIL,
        INFO,
    }

    public static FileLogger getInstance() {
        return InstanceHolder.instance;
    }

    private FileWriter writer;
    private DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    private DateFormat lineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * With the default WARN (ordinal 1), only calls gated at ERROR or WARN reach the file; debug
     * needs 2 and is skipped.
     */
    private LogLevel level = LogLevel.WARN;

    private FileLogger() {

    }

    /**
     * Every step sits in one try with an empty catch, so a failure part-way returns the lines
     * appended so far.
     */
    private String buildHeader(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            sb.append("create_time = " + lineFormat.format(new Date()) + "\n");
            sb.append("vendor = " + android.os.Build.MANUFACTURER + "\n");
            sb.append("model = " + android.os.Build.MODEL + "\n");
            sb.append("cpuABI = " + android.os.Build.CPU_ABI + "\n");
            sb.append("osVersion = " + Build.VERSION.RELEASE + "\n");
            sb.append("device_id = " + deviceInfo.getDeviceId() + "\n");
            String netStatus = "no";
            if (deviceInfo.connectivityManager == null) {
                deviceInfo.connectivityManager = (ConnectivityManager) deviceInfo.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo activeInfo = deviceInfo.connectivityManager.getActiveNetworkInfo();
            // No active network, or an unavailable one, leaves netStatus as "no".
            if (activeInfo != null && activeInfo.isAvailable()) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netStatus = "WIFI";
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile links the subtype picks the class; an unknown subtype falls back
                    // to the type name, where a set proxy host means "wap" and otherwise
                    // DeviceInfo's 3G test decides.
                    netStatus = null;
                    switch (activeInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            String typeName = activeInfo.getTypeName();
                            if (typeName.equalsIgnoreCase("WIFI")) {
                                netStatus = "WIFI";
                            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                                    netStatus = "wap";
                                } else {
                                    boolean isThreeGOrBetter = deviceInfo.isThreeGOrBetter();
                                    if (isThreeGOrBetter) {
                                        netStatus = "3G";
                                    } else {
                                        netStatus = "2G";
                                    }
                                }
                            }
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netStatus = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            netStatus = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netStatus="4G";
                            break;
                        // Subtypes not listed, EVDO_0 among them, report their own name unless it
                        // is one of the three 3G standard names, which map to "3G".
                        default:
                            netStatus = activeInfo.getSubtypeName();
                            if ("TD-SCDMA".equalsIgnoreCase(netStatus)
                                    || "WCDMA".equalsIgnoreCase(netStatus)
                                    || "CDMA2000".equalsIgnoreCase(netStatus)) {
                                netStatus = "3G";
                            }
                            break;
                    }
                } else {
                    netStatus = "unknown";
                }
            }
            sb.append("network = " + netStatus + "\n");
            sb.append("isp = " + deviceInfo.getOperatorName() + "\n");
            sb.append("sdk_version = v2.4.0\n");
            sb.append("\r\n");
        }
        catch (Exception e) {}
        return sb.toString();
    }

    private synchronized void writeEntry(String message, String logType, Throwable error, String tag) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            System.out.println("writeLogToFile not ready");
            return;
        }
        String log = "[" + logType + "] " + lineFormat.format(new Date()) + " " + Thread.currentThread().getId() + "/" + tag + ": " + message + "\n";
        // With a throwable, the prefixed line is replaced by the bare message and its stack trace,
        // so such entries carry no type, time, thread or tag.
        if (error != null) {
            log = message + "\n" +
                    Log.getStackTraceString(error) + "\n";
        }
        // A null writer, when init has not run or did not create the file, makes this a silent
        // no-op.
        if (this.writer != null) {
            try {
                this.writer.write(log);
                this.writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context, LogLevel level) {
        // Only the first init that opened a writer takes effect; later calls, even with another
        // level, return here.
        if (this.writer != null) {
            return;
        }

        if (level != null) {
            this.level = level;
        }

        String logTime = fileNameFormat.format(new Date());
        // Dots in the package name become directories: "com.example.app" gives
        // .../Examplesoft/Transcode/com/example/app/.
        String path = Environment.getExternalStorageDirectory().getPath() + "/Examplesoft/Transcode/" + context.getPackageName().replace(".", "/") + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "log_android_transcode_" + logTime + ".log";
        String filePath = path + fileName;
        try {
            boolean shouldWriteHeader = false;
            File file = new File(filePath);
            // The writer is opened only for a new file; if a file with the same second-resolution
            // name already exists, writer stays null and nothing is filed.
            if (!file.exists()) {
                // The header is written only when this call actually created the file.
                shouldWriteHeader = file.createNewFile();
                writer = new FileWriter(filePath, true);
                if (shouldWriteHeader) {
                    try {
                        this.writer.write(buildHeader(context));
                        this.writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void info(String tag, String message) {
        // Gated at INFO, the highest ordinal, so info lines reach the file only when the level is
        // INFO.
        if (this.level.ordinal() >= LogLevel.INFO.ordinal()) {
            writeEntry(message, "info", null, tag);
        }
        if (verboseLogcat) {
            Log.i("Transcode_" + tag,  message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (this.level.ordinal() >= LogLevel.WARN.ordinal()) {
            writeEntry(message, "warning", null, tag);
        }
        Log.w("Transcode_" + tag, message);
    }

    /**
     * The section text is filed unchanged as an "error" entry; the ERROR gate admits it at every
     * level, since every ordinal is at least 0.
     */
    public void logErrorSection(String tag, String section, boolean outputToLogcat) {
        if (this.level.ordinal() >= LogLevel.ERROR.ordinal()) {
            writeEntry(section, "error", null, tag);
        }
        if (outputToLogcat) Log.e("Transcode_" + tag, section);
    }

    public void logInfoSection(String tag, String section, boolean outputToLogcat) {
        if (this.level.ordinal() >= LogLevel.INFO.ordinal()) {
            writeEntry("------------ " + section + " ------------", "info", null, tag);
        }
        if (outputToLogcat) {
            Log.i("Transcode_" + tag, "------------ " + section + " ------------");
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (this.level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            writeEntry(message, "debug", null, tag);
        }
        if (verboseLogcat) {
            Log.d("Transcode_" + tag,  message);
        }
    }

    @Override
    public void debugWithThrowable(String tag, String message, Throwable throwable) {
        // Like every ERROR-gated call, this always passes the check; the entry is typed "error"
        // and carries the throwable's stack trace.
        if (this.level.ordinal() >= LogLevel.ERROR.ordinal()) {
            writeEntry(message, "error", throwable, tag);
        }
        if (verboseLogcat) {
            Log.e("Transcode_" + tag,  message, throwable);
        }
    }


    @Override
    public void verbose(String tag, String message) {
        // verbose is filed as an "error" entry and always sent to logcat at error priority.
        if (this.level.ordinal() >= LogLevel.ERROR.ordinal()) {
            writeEntry(message, "error", null, tag);
        }
        Log.e("Transcode_" + tag, message);
    }

    @Override
    public void error(String tag, String message, final Throwable error) {
        // error is gated at WARN and filed as "warning", with the stack trace when error is
        // non-null.
        if (this.level.ordinal() >= LogLevel.WARN.ordinal()) {
            writeEntry(message, "warning", error, tag);
        }
        Log.e("Transcode_" + tag, message, error);
    }

    public void logDetail(String tag, String message) {
        // DETAIL has ordinal 3, so these lines are filed only at the DETAIL or INFO level.
        if (this.level.ordinal() >= LogLevel.DETAIL.ordinal()) {
            writeEntry(message, "detail", null, tag);
        }
        if (verboseLogcat) {
            Log.v("Transcode_" + tag,  message);
        }
    }
}
