/*
 * Checks that feedback from the settings screen reaches the report server with the account id and
 * a link to uploaded logs. It writes one line into the log directory of mounted storage and notes
 * how many feedback reports already arrived. It then goes from settings through the suggestion
 * entry to the feedback screen, types the problem and taps commit. The newest report is parsed as
 * JSON and its problem, uid and log_url fields are checked, and the screen must then finish.
 */
package com.netease.bima.feedback;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.storage.StorageDirs;
import com.netease.bima.ui.activity.FeedbackActivity;
import com.netease.bima.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.report.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: feedback typed on its screen is sent to the report stand-in with the app's logs uploaded
 * to the file store and linked.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void feedbackIsSentWithTheLogsAttached() throws Exception {
        String accid = TestApp.signUp("13811110003");
        TestApp.mountStorage();
        // The log directory needs the storage mounted on the line above; one non-empty file gives
        // the upload something to send.
        try (FileWriter log = new FileWriter(new File(StorageDirs.LogDir.getLogDir(), "feedback-test.log"))) {
            log.write("a line of the app's log\n");
        }
        // Counting first lets the wait below react only to a report sent during this test, even if
        // earlier tests sent some.
        int before = ReportServer.received("feedback").size();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.suggest_setting).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> screen.findViewById(R.id.edit_content) != null);
        ((EditText) screen.findViewById(R.id.edit_content)).setText("发图片时一直转圈");
        TestApp.findText(screen.getWindow().getDecorView(), screen.getString(R.string.commit)).performClick();

        TestApp.waitUntil(() -> ReportServer.received("feedback").size() > before);
        List<ReportServer.Upload> uploads = ReportServer.received("feedback");
        // The last upload in the list is taken as this test's report.
        JsonObject report = new JsonParser().parse(uploads.get(uploads.size() - 1).text()).getAsJsonObject();
        assertEquals("发图片时一直转圈", report.get("problem").getAsString());
        assertEquals(accid, report.get("uid").getAsString());
        // Only the prefix of the link is compared: it must sit under the configured server's nos
        // path, while the rest is not known in advance.
        assertTrue(report.get("log_url").getAsString().startsWith(System.getProperty("bima.server") + "/nos/"));
        TestApp.waitUntil(screen::isFinishing);
    }
}
