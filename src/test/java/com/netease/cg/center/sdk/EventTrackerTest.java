package com.netease.cg.center.sdk;

import com.netease.cg.NcgTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The game center's download events: one Base64 JSON per event, repeats and incomplete events
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void sendsEachNewEventAsJson() throws Exception {
        NcgTestSupport.setUpConfig();
        BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report/ncg/track/s/", exchange -> {
            received.add(new String[]{exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("X-SHA1-APPKEY")});
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String server0 = System.getProperty("bima.server");
        System.setProperty("bima.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            EventTracker tracker = EventTracker.getInstance();
            tracker.setUserId("u1");
            tracker.track("downloadStart", "g1", "星际");
            tracker.track("downloadStart", "g1", "星际");
            tracker.track("downloadPause", "", "星际");
            tracker.track("downloadPause", "g1", "星际");

            Map<String, JSONObject> events = new HashMap<>();
            for (int i = 0; i < 2; i++) {
                String[] request = received.poll(10, TimeUnit.SECONDS);
                assertEquals(sha1("bima-hub"), request[1]);
                String data = URLDecoder.decode(request[0].substring("data=".length()), "UTF-8");
                JSONObject event = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                events.put(event.getString("eventId"), event);
            }
            assertNull(received.poll(500, TimeUnit.MILLISECONDS));
            JSONObject start = events.get("downloadStart");
            assertEquals("u1", start.getString("userId"));
            assertEquals("bima-hub", start.getString("appKey"));
            assertEquals("g1", start.getJSONObject("attributes").getString("gameId"));
            assertEquals("星际", start.getJSONObject("attributes").getString("gameName"));
            assertEquals("bima", start.getJSONObject("attributes").getString("appId"));
            assertEquals("g1", events.get("downloadPause").getJSONObject("attributes").getString("gameId"));
        } finally {
            if (server0 == null) {
                System.clearProperty("bima.server");
            } else {
                System.setProperty("bima.server", server0);
            }
            server.stop(0);
        }
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
