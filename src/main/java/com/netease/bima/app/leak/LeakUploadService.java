/*
 * Extends LeakCanary's DisplayLeakService so that, after the default handling, each found leak
 * that is not excluded goes to ErrorReportManager as a LeakUploadException holding the leaking
 * class, two causes cut from the leak text and the full text.
 */
package com.netease.bima.app.leak;

import com.netease.bima.report.ErrorReportManager;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;

public class LeakUploadService extends DisplayLeakService {

    private static class LeakUploadException extends RuntimeException {
        public LeakUploadException(String msg) {
            super(msg);
        }
    }

    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        if (!result.leakFound || result.excludedLeak) {
            return;
        }
        String leakClass = result.className.toString();
        // Both causes come from the trimmed leak text: for "In app:2:7 leaked", splitting on
        // colons gives "In app", "2" and "7 leaked", so mainCause is "app" and subCause is "2".
        String mainCause = leakInfo.trim().split(":")[0].split(" ")[1];
        String subCause = leakInfo.trim().split(":")[1];
        StringBuilder builder = new StringBuilder();
        builder.append(leakClass).append("\n")
                .append(mainCause).append("\n")
                .append(subCause).append("\n")
                .append(leakInfo).append("\n");

        ErrorReportManager.reportError(new LeakUploadException(builder.toString()));
    }

}
