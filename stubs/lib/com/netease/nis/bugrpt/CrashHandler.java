// Stand-in for the maker's crash reporting SDK (nis bugrpt): sends crash reports to the report stand-in.
package com.netease.nis.bugrpt;

import android.util.Log;

import com.netease.bima.build.BuildEnvironment;
import com.netease.nis.bugrpt.user.UserStrategy;

import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * init() installs an uncaught exception handler (unless it is still the default one) that reports
 * the crash and then hands it to the handler that was installed before. Reports are JSON posts to
 * <server>/report/crash, where the server is the one BuildEnvironment points the app at; without
 * one, reports are only logged.
 */
public final class CrashHandler {
    private static final String TAG = "bugrpt";
    private static UserStrategy strategy;
    private static volatile String userId;
    private static Thread.UncaughtExceptionHandler installed;

    private CrashHandler() {
    }

    public static synchronized void init(android.content.Context context, UserStrategy userStrategy) {
        strategy = userStrategy;
        if (installed != null && installed == Thread.getDefaultUncaughtExceptionHandler()) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        installed = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                send("crash", thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Reports an exception the app caught itself; sent on a background thread.
     */
    public static void uploadCatchedException(final Throwable error) {
        final Thread current = Thread.currentThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                send("caught", current, error);
            }
        }, "bugrpt-upload").start();
    }

    /** Builds and posts one report; returns whether the server took it. */
    static boolean send(String type, Thread thread, Throwable error) {
        try {
            JSONObject report = new JSONObject();
            report.put("type", type);
            report.put("time", System.currentTimeMillis());
            report.put("thread", thread != null ? thread.getName() : null);
            report.put("exception", String.valueOf(error));
            StringWriter stack = new StringWriter();
            error.printStackTrace(new PrintWriter(stack));
            report.put("stack", stack.toString());
            report.put("userId", userId);
            UserStrategy s = strategy;
            if (s != null) {
                report.put("appId", s.getAppId());
                report.put("channel", s.getChannel());
                report.put("version", s.getVersionSuffix());
                report.put("userTag", s.getUserTag());
            }
            String server = BuildEnvironment.getServerOverride();
            if (server == null) {
                Log.w(TAG, "no report server: " + report);
                return false;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/report/crash").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Throwable t) {
            Log.w(TAG, "report failed: " + t);
            return false;
        }
    }
}
