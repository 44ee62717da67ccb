/*
 * Capture source contract: init takes the context, the FrameCallback that receives frames and a
 * SurfaceView; capture is started, reformatted or stopped by size and frame rate, and stopCapture
 * may throw InterruptedException.
 */
package com.netease.vcloud.video.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

/**
 * 视频采集接口，实例由VideoRendererFactory创建。
 */
public interface VideoRenderer {

    void startCapture(int width, int height, int frameRate);

    void init(Context context, FrameCallback callback, SurfaceView surfaceView);

    void changeCaptureFormat(int width, int height, int frameRate);

    void setEnabled(boolean enabled);

    void setDisplayOrientation(int orientation);

    SurfaceTexture getSurfaceTexture();

    void stopCapture() throws InterruptedException;

    void dispose();
}
