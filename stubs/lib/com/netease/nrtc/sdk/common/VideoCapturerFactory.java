// Stand-in for the NRTC SDK's capturer factory (a device, not rebuilt).
package com.netease.nrtc.sdk.common;

public class VideoCapturerFactory {
    public static CameraCapturer createCameraCapturer() {
        return new CameraCapturer();
    }
}
