/*
 * Extends VideoRenderer with camera controls for rotation, focus, zoom, exposure, flash, camera
 * switching and capture mode, plus nested listeners for focus results, messages and state, and
 * playback progress.
 */
package com.netease.vcloud.video.camera;

import android.graphics.Rect;

public interface VideoView extends VideoRenderer {

    int getWidth();

    int getHeight();

    void setRotation(int rotation);

    int getRotation();

    void focusAt(float x, float y, int size);

    void setZoom(int zoom);

    void setEventListener(MessageListener listener);

    int getCameraId(boolean front);

    void setCaptureMode(int mode);

    void switchCamera();

    void setAreaFocus(float x, float y, int size);

    void setExposure(int exposure);

    /**
     * Returns 0 on success; 2 means the camera has no flash.
     */
    int setFlash(boolean on);

    void setFlashMode(int mode);

    int getZoom();

    int getMaxZoom();

    int getMinZoom();

    void release();

    public interface FocusCallback {
        /**
         * Receives the focus rectangle in screen pixels, or null when focusing failed, as
         * FocusResultCallback reports it.
         */
        void onFocusResult(Rect rect);
    }

    public interface MessageListener {
        void onMessage(String message);

        void onStateChanged(boolean state);
    }

    public interface PlaybackListener {
        void onStart();

        void onProgress(int progress);

        void onInfo(String info);

        void onStop();
    }
}
