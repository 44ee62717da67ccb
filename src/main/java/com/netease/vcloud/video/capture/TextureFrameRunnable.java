/*
 * Handles one available frame from a camera SurfaceTexture. When capture has stopped, it only
 * drains the frame. Otherwise it fires the first-frame callback once and forwards the texture id,
 * size, orientation, flip, facing and a timestamp to the capturer's frame listener. It reads the
 * capturer's fields directly and calls updateTexImage, so it must run on the thread whose GL
 * context owns the texture.
 */
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import com.netease.vcloud.video.VideoLogger;

class TextureFrameRunnable implements Runnable {

    final Camera1Capturer camera;
    final SurfaceTexture texture;

    TextureFrameRunnable(Camera1Capturer camera, SurfaceTexture texture) {
        this.camera = camera;
        this.texture = texture;
    }

    @Override
    public void run() {
        if (!camera.capturing.get()) {
            VideoLogger.verbose("Camera1Capturer", "onTextureFrameAvailable: Camera is stopped");
            // Capture has stopped: still consume the pending frame from the texture
            try {
                // Consuming the frame keeps the SurfaceTexture from holding a stale buffer; errors
                // are ignored because nothing depends on this frame.
                texture.updateTexImage();
            } catch (Exception e) {
                // ignored
            }
            return;
        }

        // call first frame callback
        if (camera.firstFrameCallback != null && !camera.firstFrameNotified) {
            camera.firstFrameCallback.onFirstFrame();
            camera.firstFrameNotified = true;
        }

        // The timestamp is milliseconds since boot from SystemClock, not the SurfaceTexture's own
        // timestamp.
        camera.frameListener.onFrame(
                camera.textureId,
                texture,
                camera.frameSize.width,
                camera.frameSize.height,
                camera.cameraInfo.orientation,
                camera.flipped,
                CameraUtils.isFrontFacing(camera.cameraInfo),
                SystemClock.elapsedRealtime()
        );
    }
}
