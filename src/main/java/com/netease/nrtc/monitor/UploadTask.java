/*
 * Sends one JSON stats payload as a UTF-8 HTTP POST with a 10 s timeout, and logs the response
 * when the upload failed. Exceptions are printed and not rethrown.
 */
package com.netease.nrtc.monitor;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UploadTask implements Runnable {
    final String json;

    final StatisticsMonitor monitor;

    UploadTask(StatisticsMonitor monitor, String json) {
        this.monitor = monitor;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> headers = new HashMap();
            headers.put("Content-Type", "application/json;charset=utf-8");
            headers.put("Content-Encoding", "gzip");
            HttpClient.Response response = HttpClient.post(this.monitor.uploadUrl, headers, this.json.getBytes("UTF-8"), 10000);
            if (response != null) {
                int code = response.code;
                // A 200 HTTP status is replaced by the body's code field, so success needs both to
                // be 200. An unreadable body keeps 200 and counts as success.
                if (code == 200) {
                    try {
                        code = new JSONObject(response.body).getInt("code");
                    } catch (Exception e) {
                        // keep the HTTP status when the body has no code
                    }
                }
                if (code != 200) {
                    Trace.info("StatisticsMonitor", "upload res:" + response.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
