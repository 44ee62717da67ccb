// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.engine.rawapi;

public interface IRtcNetDetectHandler {
    void onDetectResult(int code, RtcNetDetectResult result);
}
