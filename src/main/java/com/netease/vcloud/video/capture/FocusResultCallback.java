/*
 * Handles the end of an auto-focus run started by FocusAreaController. It logs the owner's
 * focusRect and reports it, or null on failure, to focusCallback. It then cancels focus and
 * switches to continuous-video focus when the camera lists that mode.
 */
package com.netease.vcloud.video.capture;

import android.hardware.Camera;

import com.netease.vcloud.video.VideoLogger;

import java.util.List;

class FocusResultCallback implements Camera.AutoFocusCallback {
    final FocusAreaController owner;

    FocusResultCallback(FocusAreaController owner) {
        this.owner = owner;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        VideoLogger.debug(this.owner.tag, "Camera AreaFocus success:" + success + " Rect: " + this.owner.focusRect);
        if(this.owner.focusCallback != null) {
            this.owner.focusCallback.onFocusResult(success?this.owner.focusRect:null);
        }

        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
            Camera.Parameters parameters = camera.getParameters();
            List<String> supportList = parameters.getSupportedFocusModes();
            if(supportList != null && supportList.contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
                VideoLogger.debug(this.owner.tag, "set focus mode continuous-video");
            }

            // Parameters are written through the owner's camera field; if continuous-video is
            // absent, the unchanged parameters are written back. Any exception here is only
            // logged.
            this.owner.camera.setParameters(parameters);
        } catch (Exception e) {
            VideoLogger.debugWithThrowable(this.owner.tag, "Camera AreaFocus reset FOCUS_MODE_CONTINUOUS_VIDEO failed:", e);
        }

    }
}
