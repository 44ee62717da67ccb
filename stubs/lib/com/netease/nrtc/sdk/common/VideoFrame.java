// Stand-in for the NRTC SDK's video frame (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common;

/**
 * Frame offered to NRtcCallback.onVideoFrameFilter.
 */
public class VideoFrame {
}
