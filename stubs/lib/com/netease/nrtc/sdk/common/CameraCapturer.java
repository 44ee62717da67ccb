// Stand-in for the NRTC SDK's camera capturer (a device, not rebuilt): it gives frames of one colour.
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.video.render.I420Buffer;

/**
 * Camera source for a video call; NRtc pulls its frames while the preview runs. The stand-in
 * camera gives frames of one colour: grey-blue for the front camera, green for the back one, so a
 * switch shows in the frames.
 */
public class CameraCapturer {
    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;

    private volatile boolean front = true;

    public boolean isFrontCamera() {
        return front;
    }

    public void switchCamera() {
        front = !front;
    }

    /** One frame from the current camera. */
    public I420Buffer capture() {
        return front ? I420Buffer.filled(WIDTH, HEIGHT, 120, 160, 110) : I420Buffer.filled(WIDTH, HEIGHT, 110, 90, 80);
    }
}
