/*
 * Holds a single process-wide ErrorReporter and forwards messages and errors to it. init stores
 * the reporter and initializes it with the context, and reports made before init are silently
 * dropped.
 */
package com.netease.bima.report;

import android.content.Context;

public class ErrorReportManager {

    private static ErrorReporter reporter;

    public static void init(Context context, ErrorReporter reporter) {
        ErrorReportManager.reporter = reporter;
        ErrorReportManager.reporter.init(context);
    }

    public static void reportMessage(String msg) {
        if (reporter != null) {
            reporter.reportMessage(msg);
        }
    }


    public static void reportError(Throwable error) {
        if (reporter != null) {
            reporter.reportError(error);
        }
    }

}
