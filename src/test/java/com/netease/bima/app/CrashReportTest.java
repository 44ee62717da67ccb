package com.netease.bima.app;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.netease.bima.storage.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.report.ReportServer;

import static com.netease.bima.core.Await.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An uncaught exception, with the crash handlers the app installs at its start: the crash is saved
 * in the log folder (JavaCrashHandler, CrashSave) and reported to the report stand-in
 * (ErrorReportManager, NisCrashReporter).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsSavedAndReported() throws Exception {
        // the log folder is on external storage, mounted here as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
        final String message = "boom " + System.nanoTime();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "crashing");
        thread.start();
        thread.join();

        File saved = new File(StorageDirs.LogDir.getCrashDir(), "crash.log");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains(message));
        until("the crash report", () -> reported(message));
    }

    private static boolean reported(String message) {
        for (ReportServer.Upload upload : ReportServer.received("crash")) {
            if (upload.text().contains("\"type\":\"crash\"") && upload.text().contains(message)) {
                return true;
            }
        }
        return false;
    }
}
