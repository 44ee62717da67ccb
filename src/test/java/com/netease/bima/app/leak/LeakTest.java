package com.netease.bima.app.leak;

import android.app.Activity;
import android.content.Intent;

import com.netease.bima.appkit.ui.base.permission.PermissionUI;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.HeapDump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

import standin.report.ReportServer;

import static com.netease.bima.core.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The leak test screen stays reachable once closed (LeakRecorder keeps it), and a leak that
 * LeakCanary found goes from LeakUploadService through the error reporter to the report stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeakTest {

    @Test
    public void closedLeakActivityStaysRecorded() {
        // as the test screen's button opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LeakActivity.start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(LeakActivity.class.getName(), started.getComponent().getClassName());
        WeakReference<Activity> leaked = openAndClose(LeakActivity.class, started);
        // a screen that nothing keeps goes with the next collections
        WeakReference<Activity> plain = openAndClose(PermissionUI.class, new Intent(RuntimeEnvironment.getApplication(), PermissionUI.class));
        for (int i = 0; i < 20 && plain.get() != null; i++) {
            System.gc();
        }
        assertEquals(null, plain.get());
        assertNotNull(leaked.get());
    }

    @Test
    public void onlyRealLeaksAreReported() {
        LeakUploadService service = new LeakUploadService();
        HeapDump dump = null;
        String excluded = "com.example.Excluded" + System.nanoTime();
        String real = "com.example.Leaky" + System.nanoTime();
        service.afterDefaultHandling(dump, AnalysisResult.noLeak(1), "In com.netease.bima:1.0:1.\n* no leak found\n");
        service.afterDefaultHandling(dump, AnalysisResult.leakDetected(true, excluded, null, 0, 1), leakInfo(excluded));
        service.afterDefaultHandling(dump, AnalysisResult.leakDetected(false, real, null, 0, 1), leakInfo(real));

        until("the leak report", () -> reports(real) == 1);
        assertEquals(0, reports(excluded));
        assertFalse(reports("no leak found") > 0);
    }

    /** The leak info as LeakCanary writes it. */
    private static String leakInfo(String className) {
        return "In com.netease.bima:1.0:1.\n* " + className + " has leaked:\n"
                + "* GC ROOT static com.netease.bima.app.leak.LeakRecorder.instance\n* leaks " + className + " instance\n";
    }

    private static int reports(String text) {
        int count = 0;
        for (ReportServer.Upload upload : ReportServer.received("crash")) {
            if (upload.text().contains(text)) {
                count++;
            }
        }
        return count;
    }

    private static WeakReference<Activity> openAndClose(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        WeakReference<Activity> ref = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        return ref;
    }
}
