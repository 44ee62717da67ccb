/*
 * Exercises EventTracker against the report server. The SDK is made fresh and the upload list
 * emptied, then five track calls are made, of which only three should be sent. Each upload's data
 * parameter is then URL-decoded, Base64-decoded and parsed as JSON to check its fields.
 */
package com.netease.cg.center.sdk;

import com.netease.cg.NcgTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.report.ReportServer;

import static org.junit.Assert.assertEquals;

/**
 * The game center's download events: one Base64 JSON per event, repeats and incomplete events
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void sendsEachNewEventAsJson() throws Exception {
        NcgTestSupport.freshSdk();
        ReportServer.reset();
        EventTracker tracker = EventTracker.getInstance();
        tracker.setUserId("u1");
        tracker.track("downloadStart", "g1", "星际");
        // An identical second call is a repeat and must not cause a second upload.
        tracker.track("downloadStart", "g1", "星际");
        // The empty game id makes this event incomplete, so it is dropped; the next call, with g1,
        // counts.
        tracker.track("downloadPause", "", "星际");
        tracker.track("downloadPause", "g1", "星际");
        // Three 0x7E bytes encode to "fn5+", so this event's Base64 always holds a '+'.
        tracker.track("downloadEnd", "g1", "~~~~~~");

        // Polls every 50 ms for up to a minute. The extra 300 ms afterwards means a fourth upload
        // arriving late still fails the count.
        long end = System.currentTimeMillis() + 60000;
        while (ReportServer.received("ncg").size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        List<ReportServer.Upload> uploads = ReportServer.received("ncg");
        assertEquals(3, uploads.size());
        Map<String, JSONObject> events = new HashMap<>();
        for (ReportServer.Upload upload : uploads) {
            // URLDecoder turns an unescaped '+' into a space, so the downloadEnd event decodes
            // only if the upload escaped it.
            String data = URLDecoder.decode(upload.query.substring("data=".length()), "UTF-8");
            JSONObject event = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            // Keyed by eventId, which differs for each of the three expected events.
            events.put(event.getString("eventId"), event);
        }
        JSONObject start = events.get("downloadStart");
        assertEquals("u1", start.getString("userId"));
        assertEquals("bima", start.getString("appKey"));
        assertEquals("g1", start.getJSONObject("attributes").getString("gameId"));
        assertEquals("星际", start.getJSONObject("attributes").getString("gameName"));
        assertEquals("bima", start.getJSONObject("attributes").getString("appId"));
        assertEquals("g1", events.get("downloadPause").getJSONObject("attributes").getString("gameId"));
        assertEquals("~~~~~~", events.get("downloadEnd").getJSONObject("attributes").getString("gameName"));
    }
}
