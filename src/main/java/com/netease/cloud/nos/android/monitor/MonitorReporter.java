/*
 * Takes every queued monitor record from the service and posts them as one UTF-8 JSON array. On an
 * error status or an I/O failure it returns them to the service's queue, so a later post sends
 * them again.
 */
package com.netease.cloud.nos.android.monitor;

import com.netease.cloud.nos.android.service.MonitorService;
import com.netease.cloud.nos.android.util.LogUtils;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the monitor records the service collected to the monitor host, as a JSON array; the
 * records are dropped once the host took them.
 */
public class MonitorReporter {

    public static boolean postMonitorData(MonitorService service, String host) {
        JSONArray records = service.takeRecords();
        // Returns false without contacting the host when no host is configured or nothing was
        // queued.
        if (host == null || records.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(host).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(records.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts as delivered; reading the code also waits for the response.
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            if (!ok) {
                service.putBack(records);
            }
            return ok;
        } catch (IOException e) {
            LogUtils.log(MonitorService.TAG, "post monitor data failed: " + e.getMessage());
            if (connection != null) {
                connection.disconnect();
            }
            // putBack appends to the queue, so records added meanwhile come before the retried
            // ones.
            service.putBack(records);
            return false;
        }
    }
}
