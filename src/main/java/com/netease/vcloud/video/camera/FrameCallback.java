/*
 * Receives captured frames, either as YUV bytes with their VideoFormat or as a SurfaceTexture with
 * a texture id, plus reset and enable notifications.
 */
package com.netease.vcloud.video.camera;

import android.graphics.SurfaceTexture;

public interface FrameCallback {
    void onYuvFrame(int id, byte[] data, VideoFormat format, int rotation, int orientation, boolean mirror, long timestamp);

    void onSurfaceFrame(int textureId, SurfaceTexture surfaceTexture, int width, int height, int rotation, int orientation, boolean mirror, long timestamp);

    void onReset();

    void onEnabledChanged(boolean enabled);
}
