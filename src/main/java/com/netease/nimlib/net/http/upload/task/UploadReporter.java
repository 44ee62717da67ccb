package com.netease.nimlib.net.http.upload.task;

import android.content.Context;

import com.netease.nimlib.log.Logger;

/**
 * Counts failed uploads (other than refused tokens) of this process; each is logged.
 */
public class UploadReporter {

    private static int failures;

    public static synchronized void reportFailure(Context context) {
        failures++;
        Logger.info("nos upload failed, " + failures + " so far");
    }

    public static synchronized int getFailures() {
        return failures;
    }
}
