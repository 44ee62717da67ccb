// Stand-in for the NRTC SDK's engine parameters (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value engine settings handed to NRtc.setParameters.
 */
public class NRtcParameters {
    public static final String KEY_VIDEO_QUALITY = "video_quality";
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker";
    public static final String KEY_VIDEO_FPS_REPORTED = "video_fps_reported";
    public static final String KEY_VIDEO_DEFAULT_FRONT_CAMERA = "video_default_front_camera";
    public static final String KEY_AUDIO_CALL_PROXIMITY = "audio_call_proximity";
    public static final String KEY_SESSION_MULTI_MODE = "session_multi_mode";

    final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
