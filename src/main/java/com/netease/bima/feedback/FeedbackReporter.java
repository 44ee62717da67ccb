/*
 * Collects a feedback report through chained setters, then sends it on a new background thread. On
 * that thread it optionally uploads the current app log and records its URL. It then fills OS, app
 * version and network details, posts the payload through FeedbackUploader and reports the outcome
 * to the callback. The setters write straight into one shared FeedbackPayload, so they belong
 * before send.
 */
package com.netease.bima.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.app.AppLogManager;
import com.netease.bima.http.upload.UploadInfo;
import com.netease.bima.http.upload.UploadManager;
import com.netease.bima.http.upload.UploadResult;

import im.yixin.util.InstallUtil;
import im.yixin.util.NetworkUtil;
import im.yixin.util.md5.MD5;
import im.yixin.util.sys.SysInfoUtil;

import java.io.File;

public class FeedbackReporter {

    private final Context context;
    private final FeedbackPayload report = new FeedbackPayload();
    private boolean attachLog;
    private ReportCallback callback;

    public FeedbackReporter(Context context) {
        this.context = context;
    }

    public final FeedbackReporter setCallback(ReportCallback callback) {
        this.callback = callback;
        return this;
    }

    public final FeedbackReporter setAttachLog(boolean attachLog) {
        this.attachLog = attachLog;
        return this;
    }

    public final FeedbackReporter setUserId(String userId) {
        report.userId = userId;
        return this;
    }

    public final FeedbackReporter setContact(String contact) {
        report.contact = contact;
        return this;
    }

    public final FeedbackReporter setProblem(String problem) {
        report.problem = problem;
        return this;
    }

    public final void send() {
        // Each call starts a new thread that works on the same payload object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadReport();
            }
        }).start();
    }

    private void uploadReport() {
        // logUrl is set only when a log path exists and its upload returns a non-empty URL;
        // otherwise the report goes out without it.
        if (attachLog) {
            String logFilePath = AppLogManager.getLogPath();
            if (!TextUtils.isEmpty(logFilePath)) {
                String logFileUrl = uploadLogFile(logFilePath);
                if (!TextUtils.isEmpty(logFileUrl)) {
                    report.logUrl = logFileUrl;
                }
            }
        }

        fillDeviceInfo(context, report);

        boolean result = new FeedbackUploader(report).upload();

        // stopAttach is called whenever attachLog is set, even if no log was found or uploaded.
        if (attachLog) {
            AppLogManager.stopAttach();
        }

        if (callback != null) {
            // Called on the worker thread, not the main thread, so UI work in the callback has to
            // be posted back.
            callback.onReportFinished(result);
        }
    }

    /**
     * Returns null when the file is missing, when the upload reports failure, or when anything
     * throws. The file's MD5 is sent along with the upload info.
     */
    private static String uploadLogFile(String logFilePath) {
        String logFileUrl = null;

        final File file = new File(logFilePath);
        if (!file.exists()) {
            return null;
        }

        try {
            String md5Text = MD5.getFileMD5(logFilePath);
            UploadResult uploadResult = UploadManager.getInstance().uploadFileWithRetry(
                    new UploadInfo(logFilePath, md5Text, "txt/txt"), null);
            if (uploadResult != null && uploadResult.isSuccess()) {
                logFileUrl = uploadResult.getUrl();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return logFileUrl;
    }

    private static void fillDeviceInfo(Context context, FeedbackPayload report) {
        try {
            // Produces text in the form "[<os info>]#<model with manufacturer>".
            report.osVersion = "[" + SysInfoUtil.getOsInfo() + "]#" + SysInfoUtil.getPhoneModelWithManufacturer();
            report.appVersion = InstallUtil.getVersionCode(context);
            report.networkType = NetworkUtil.getNetworkInfo(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface ReportCallback {

        void onReportFinished(boolean success);

    }
}
