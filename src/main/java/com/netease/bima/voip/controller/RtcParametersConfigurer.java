/*
 * Builds one NRtcParameters set and applies it to the engine in a single setParameters call: video
 * quality 0, speaker reporting on, fps reporting off, front camera by default, proximity handling
 * for audio calls on, and multi-mode sessions off.
 */
package com.netease.bima.voip.controller;

import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcParameters;

/**
 * configure RTC parameters
 * 1. video quality
 * 2. report speaker
 * 3. fps report
 * etc.
 */

public class RtcParametersConfigurer {

    public static void configure(final NRtc rtc) {
        applyParameters(rtc);
    }

    private static void applyParameters(NRtc rtc) {
        NRtcParameters params = new NRtcParameters();
        params.setInteger(NRtcParameters.KEY_VIDEO_QUALITY, 0);

        params.setBoolean(NRtcParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        // 打开视频帧率实时显示
        params.setBoolean(NRtcParameters.KEY_VIDEO_FPS_REPORTED,false);
        // 前置摄像头开关
        params.setBoolean(NRtcParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA,true);
        // 是否贴边屏蔽
        params.setBoolean(NRtcParameters.KEY_AUDIO_CALL_PROXIMITY,true);

        params.setBoolean(NRtcParameters.KEY_SESSION_MULTI_MODE,false);

        // The parameters reach the engine only here, after every key has been set.
        rtc.setParameters(params);
    }
}
