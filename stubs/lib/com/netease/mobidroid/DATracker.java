// Stand-in for the maker's analytics SDK (DATracker): queues events and uploads them to the report stand-in.
package com.netease.mobidroid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.bima.build.BuildEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Events are queued with the current user and location, and sent as one JSON array to
 * <server>/report/analytics once the bulk size is reached or the flush interval has passed since
 * the last upload (checked when an event is added). Without a server (BuildEnvironment) events
 * are only kept. getInstance() is null until enableTracker.
 */
public final class DATracker {
    private static final String TAG = "DATracker";
    private static DATracker instance;

    private final String appKey;
    private final String channel;
    private final String version;
    private final List<JSONObject> queue = new ArrayList<>();
    private final People people = new People();
    private boolean log;
    private long flushInterval = 60_000L;
    private int flushBulkSize = 100;
    private long lastFlush = System.currentTimeMillis();
    private String user;
    private double latitude;
    private double longitude;

    /** The profile of the logged-in user. */
    public final class People {
        private final JSONObject properties = new JSONObject();

        public void setAccount(String account) {
            put("account", account);
        }

        public void setRealName(String name) {
            put("realName", name);
        }

        public void set(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    put(e.getKey(), e.getValue());
                }
            }
        }

        private void put(String key, String value) {
            synchronized (DATracker.this) {
                try {
                    properties.put(key, value);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private DATracker(String appKey, String channel, String version) {
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
    }

    public static synchronized void enableTracker(Context context, String appKey, String channel, String version,
                                                  boolean autoStart, boolean debug) {
        if (instance == null) {
            instance = new DATracker(appKey, channel, version);
        }
    }

    public static synchronized DATracker getInstance() {
        return instance;
    }

    public synchronized void enableLog(boolean enable) {
        log = enable;
    }

    public synchronized void setFlushInterval(long millis) {
        flushInterval = millis;
    }

    public synchronized void setFlushBulkSize(int size) {
        flushBulkSize = size;
    }

    public void enableABTest(boolean enable) {
        // no experiments are served
    }

    public void enableRemoteDebug(boolean enable) {
        // no remote debugging session can be opened
    }

    public void startRemoteDebug(Intent intent) {
        // no remote debugging session can be opened
    }

    public People getPeople() {
        return people;
    }

    public synchronized void loginUser(String userId) {
        user = userId;
    }

    public synchronized void logoutUser() {
        user = null;
    }

    public synchronized void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void trackEvent(String eventId) {
        add(eventId, null, null, null, 0, null);
    }

    public void trackEvent(String eventId, Map<String, String> attributes) {
        add(eventId, null, null, null, 0, attributes);
    }

    public void trackEvent(String eventId, String object, Map<String, String> attributes) {
        add(eventId, object, null, null, 0, attributes);
    }

    public void trackEvent(String eventId, String object, String category, Map<String, String> attributes) {
        add(eventId, object, category, null, 0, attributes);
    }

    public void trackEvent(String eventId, int duration, double latitude, double longitude, String object,
                           String objectDescription, Map<String, String> attributes) {
        add(eventId, object, null, objectDescription, duration, attributes);
    }

    /** Sends the queued events now; false when there is no server or the upload failed. */
    public boolean flush() {
        List<JSONObject> batch;
        synchronized (this) {
            batch = new ArrayList<>(queue);
            lastFlush = System.currentTimeMillis();
        }
        if (batch.isEmpty() || !upload(batch)) {
            return false;
        }
        synchronized (this) {
            queue.removeAll(batch);
        }
        return true;
    }

    private void add(String eventId, String object, String category, String description, int duration,
                     Map<String, String> attributes) {
        boolean due;
        synchronized (this) {
            try {
                JSONObject event = new JSONObject();
                event.put("event", eventId);
                event.put("time", System.currentTimeMillis());
                event.put("object", object);
                event.put("category", category);
                event.put("description", description);
                event.put("duration", duration);
                event.put("user", user);
                event.put("latitude", latitude);
                event.put("longitude", longitude);
                if (attributes != null) {
                    event.put("attributes", new JSONObject(attributes));
                }
                queue.add(event);
                if (log) {
                    Log.d(TAG, "event " + event);
                }
            } catch (Exception e) {
                Log.w(TAG, "event dropped: " + e);
            }
            due = queue.size() >= flushBulkSize || System.currentTimeMillis() - lastFlush >= flushInterval;
        }
        if (due) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, "DATracker-flush").start();
        }
    }

    private boolean upload(List<JSONObject> events) {
        String server = BuildEnvironment.getServerOverride();
        if (server == null) {
            return false;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("appKey", appKey);
            body.put("channel", channel);
            body.put("version", version);
            synchronized (this) {
                body.put("people", new JSONObject(people.properties.toString()));
            }
            body.put("events", new JSONArray(events));
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/report/analytics").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            return false;
        }
    }
}
