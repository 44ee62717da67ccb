// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc;

import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the detect service (NetDetector.detectUrl) which addresses to probe for the given method,
 * then schedules one probe task per address and type. When the service can't be reached or
 * refuses, the handler gets that code (or -1) and no task runs.
 */
final class DetectRunnable implements Runnable {
    private final NetDetector detector;
    private final String method;
    private final IRtcNetDetectHandler handler;
    private final String uuid;
    private final int timeout;
    private final int count;

    DetectRunnable(NetDetector detector, String method, IRtcNetDetectHandler handler, String uuid, int timeout, int count) {
        this.detector = detector;
        this.method = method;
        this.handler = handler;
        this.uuid = uuid;
        this.timeout = timeout;
        this.count = count;
    }

    @Override
    public void run() {
        int code = -1;
        try {
            JSONObject request = new JSONObject().put("method", method);
            HttpClient.Response response = HttpClient.post(detector.detectUrl, null, request.toString().getBytes("UTF-8"), timeout);
            if (response != null && response.code == 200) {
                JSONObject body = new JSONObject(response.body);
                code = body.optInt("code", -1);
                if (code == 200) {
                    Set<Integer> types = new HashSet<>();
                    JSONArray typeList = body.optJSONArray("types");
                    for (int i = 0; typeList != null && i < typeList.length(); i++) {
                        types.add(typeList.getInt(i));
                    }
                    detector.scheduleTasks(strings(body.optJSONArray("turn")), strings(body.optJSONArray("proxy")), types, timeout, count, handler, uuid, 0);
                    return;
                }
            } else if (response != null) {
                code = response.code;
            }
        } catch (Exception e) {
            code = -1;
        }
        detector.postResult(handler, uuid, code, null);
    }

    private static Set<String> strings(JSONArray list) {
        Set<String> set = new HashSet<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            set.add(list.optString(i));
        }
        return set;
    }
}
