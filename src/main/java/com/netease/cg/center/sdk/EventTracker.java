/*
 * Singleton that reports game events to an analytics endpoint. The constructor reads the hub id as
 * the app key, builds fixed request headers and starts a five-thread pool. track checks its
 * inputs, drops an event whose type equals the previous one, and fills a shared JSON object that
 * is built lazily with device and app fields. It then Base64-encodes the JSON and sends it on the
 * pool as a GET. NCGSdkConfig.init must run before the first getInstance: appKey is read only
 * once, and if it is empty then, every call to track returns early.
 */
package com.netease.cg.center.sdk;

import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.netease.bima.build.BuildEnvironment;
import com.netease.cg.center.sdk.util.DeviceUtils;
import com.netease.cg.center.sdk.util.HashUtils;
import com.netease.cg.center.sdk.util.HttpUtil;
import com.netease.cg.center.sdk.util.NetworkUtils;
import com.netease.cg.center.sdk.util.PackageUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Filled once in the constructor, so X-CLIENT-IP keeps the address from that moment.
     */
    private final HashMap<String, String> headers = new HashMap<>();

    private JSONObject eventJson;
    private ExecutorService executor;
    private String appKey;
    /**
     * Only the latest type is remembered. A, A sends one event, while A, B, A sends three. The
     * type is recorded before the JSON work, so an event that later fails still blocks an
     * identical next type.
     */
    private String lastEventId;
    private String userId = "";

    private static volatile EventTracker instance;

    private EventTracker() {
        appKey = NCGSdkConfig.getHubId();
        initHeaders();
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Double-checked locking; instance is volatile so other threads see a fully constructed
     * tracker.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because eventJson and lastEventId are reused and mutated across calls.
     */
    public synchronized void track(String type, String gameId, String gameName) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameName) || TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.equals(lastEventId, type)) {
            return;
        }
        lastEventId = type;
        try {
            if (eventJson == null) {
                initEventJson();
            }
            // Per-event fields and the shared attributes object are overwritten on every call
            // rather than rebuilt.
            eventJson.put("userId", userId);
            eventJson.put("networkType", NetworkUtils.getNetworkType(NCGSdkConfig.getApplication()).getName());
            eventJson.put("userWifi", NetworkUtils.getWifiName(NCGSdkConfig.getApplication()));
            eventJson.put("eventId", type);
            eventJson.put("time", String.valueOf(System.currentTimeMillis()));
            JSONObject attributes = eventJson.getJSONObject("attributes");
            attributes.put("gameId", gameId);
            attributes.put("gameName", gameName);
            attributes.put("appId", NCGSdkConfig.getAppId());
            final HashMap<String, String> params = new HashMap<>();
            // The JSON is serialised here, under the lock, so the worker thread sends a snapshot
            // unaffected by later calls. The bytes use the platform default charset.
            params.put("data", Base64.encodeToString(eventJson.toString().getBytes(), Base64.NO_WRAP));
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A server override, when present, replaces the built-in endpoint. An
                        // IOException is only printed and the event is not retried.
                        String server = BuildEnvironment.getServerOverride();
                        HttpUtil.getInstance().get(server != null ? server + "/report/ncg/track/s/" : "https://analytics.example/track/s/", params, headers, "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields set here stay fixed for the tracker's lifetime: screen size, IP, locale and app
     * version are read only on the first track. The attributes object is added first because the
     * lines below and track both fetch it with getJSONObject.
     */
    private void initEventJson() throws JSONException {
        eventJson = new JSONObject();
        eventJson.put("attributes", new JSONObject());
        eventJson.put("dataType", "e");
        eventJson.put("sdkType", "Android");
        eventJson.put("appKey", appKey);
        DisplayMetrics metrics = NCGSdkConfig.getApplication().getResources().getDisplayMetrics();
        eventJson.put("screenWidth", String.valueOf(metrics.widthPixels));
        eventJson.put("screenHeight", String.valueOf(metrics.heightPixels));
        eventJson.put("ip", NetworkUtils.getIpAddress(true));
        eventJson.put("localeLanguage", DeviceUtils.getLanguage());
        eventJson.put("deviceOs", "Android");
        eventJson.put("deviceOsVersion", DeviceUtils.getOsVersion());
        eventJson.put("deviceManufacturer", DeviceUtils.getManufacturer());
        eventJson.put("deviceModel", DeviceUtils.getModel());
        eventJson.getJSONObject("attributes").put("appName", PackageUtil.getAppName(NCGSdkConfig.getApplication()));
        eventJson.getJSONObject("attributes").put("appVersion", PackageUtil.getAppVersion(NCGSdkConfig.getApplication()));
    }

    private void initHeaders() {
        // The app key is sent only as a SHA1 hash.
        headers.put("X-SHA1-APPKEY", HashUtils.hash("SHA1", appKey));
        headers.put("X-CLIENT-IP", NetworkUtils.getIpAddress(true));
    }

    public void setUserId(String userId) {
        // Null is normalised to an empty string so track always writes a string value.
        this.userId = (userId == null ? "" : userId);
    }

}
