/*
 * Pluggable error-reporting backend; ErrorReportManager calls init with a context, then forwards
 * reports to it.
 */
package com.netease.bima.report;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ErrorReporter {

    void init(@NonNull Context context);

    void reportMessage(String msg);

    void reportError(Throwable error);

}
