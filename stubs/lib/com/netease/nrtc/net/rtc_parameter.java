// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringUtil2;

import java.util.HashMap;
import java.util.Map;

/** Channel parameters reported on connect, as comma-separated key=value pairs. */
public class rtc_parameter {
    public final Map<String, String> values = new HashMap<>();

    /** Null for empty input; pairs without a single "=" are dropped. */
    public static rtc_parameter unflatten(String text) {
        if (StringUtil2.isEmpty(text)) {
            return null;
        }
        rtc_parameter result = new rtc_parameter();
        for (String pair : text.split(",")) {
            String[] kv = pair.split("=");
            if (kv.length == 2) {
                result.values.put(kv[0], kv[1]);
            }
        }
        return result;
    }
}
