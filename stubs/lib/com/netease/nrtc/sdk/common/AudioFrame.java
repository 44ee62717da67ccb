// Stand-in for the NRTC SDK's audio frame (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common;

/**
 * PCM frame offered to NRtcCallback.onAudioFrameFilter.
 */
public class AudioFrame {
}
