/*
 * Answers codec questions for the running device by building a key from the manufacturer, a '#'
 * and the board, then looking it up in a table whose values are per-chip maps from long keys to
 * settings. The static block fills all of these maps once, when the class loads. getPreviewFormat
 * reads the Integer under key 0 and throws when the device or that key is missing.
 * isFormatSupported only tests whether a key is present, behind the supported flag, and turns any
 * exception into false.
 */
package com.netease.vcloud.video.capture;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodecCapability {
    private static AtomicBoolean supported;
    private static final String deviceKey;
    static final HashMap allwinnerMap;
    static final HashMap hisiMap;
    static final HashMap msMap;
    private static HashMap deviceMap;

    public CodecCapability() {
    }

    public static boolean isSupported() {
        return supported.get();
    }

    public static int getPreviewFormat() {
        Object formatMap = (Map) deviceMap.get(deviceKey);
        // Of the three chip maps, only the one filled by MsCodecMap holds key 0, so devices mapped
        // to the other two reach the exception.
        if (formatMap == null || ((Map) formatMap).containsKey(Long.valueOf(0L)) == false) {
            throw new RuntimeException("monster can not find video preview format!");
        } else {
            return ((Integer) ((Map) formatMap).get(Long.valueOf(0L))).intValue();
        }
    }

    public static boolean isFormatSupported(long format) {
        boolean ret = false;

        try {
            if (isSupported() && deviceMap.containsKey(deviceKey)) {
                Map formatMap = (Map) deviceMap.get(deviceKey);
                // Presence alone counts here: a key whose value is false, such as 9 in MsCodecMap,
                // still yields true.
                ret = formatMap != null && formatMap.containsKey(Long.valueOf(format)) ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    static {
        // The three chip maps must be built before DeviceCodecMap, because its constructor reads
        // these static fields; built after it, the device table would hold null values.
        supported = new AtomicBoolean(false);
        deviceKey = Build.MANUFACTURER + "#" + Build.BOARD;
        allwinnerMap = new AllwinnerCodecMap();
        hisiMap = new HisiCodecMap();
        msMap = new MsCodecMap();
        deviceMap = new DeviceCodecMap();
    }
}
