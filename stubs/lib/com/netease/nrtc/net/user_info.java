// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringUtil2;

import java.util.HashMap;
import java.util.Map;

/** Details of a user who joined, as comma-separated key=value pairs. */
public class user_info {
    public final Map<String, String> values = new HashMap<>();

    /** Null for empty input; pairs without a single "=" are dropped. */
    public static user_info unflatten(String text) {
        if (StringUtil2.isEmpty(text)) {
            return null;
        }
        user_info result = new user_info();
        for (String pair : text.split(",")) {
            String[] kv = pair.split("=");
            if (kv.length == 2) {
                result.values.put(kv[0], kv[1]);
            }
        }
        return result;
    }
}
