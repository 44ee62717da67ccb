/*
 * Shows a live Android Camera preview on a SurfaceView and restarts it whenever the surface size
 * changes. setCamera must be called before the surface callbacks fire, because surfaceCreated and
 * surfaceChanged use the stored camera directly. On each size change the preview is stopped,
 * resized to the supported size CameraUtils picks for the view, and started again. Face detection
 * is re-enabled after each start when it was requested and the camera supports it.
 * surfaceDestroyed neither stops the preview nor releases the camera.
 */
package com.netease.bima.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean faceDetectionEnabled;

    public CameraPreview(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are required for camera preview on older Android versions; newer
        // versions ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera, boolean faceDetectionEnabled) {
        this.camera = camera;
        this.faceDetectionEnabled = faceDetectionEnabled;
        if (surfaceHolder != null) {
            try {
                this.camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();

            if (faceDetectionEnabled) {
                enableFaceDetection();
            }
        } catch (IOException e) {
            Log.d("AudioPlayer", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can arrive without a surface, and then there is nothing to restart.
        if (surfaceHolder.getSurface() == null) {
            return;
        }

        // the preview may not be running yet
        try {
            camera.stopPreview();
        } catch (Exception e) {

        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size optimalPreviewSize = CameraUtils.findOptimalSize(
                    parameters.getSupportedPreviewSizes(),
                    width, height);
            // When the helper returns null, the current parameters are kept and the preview
            // restarts unchanged.
            if (optimalPreviewSize != null) {
                List<Integer> supportedFps =
                        parameters.getSupportedPreviewFrameRates();
                parameters.setPreviewSize(
                        optimalPreviewSize.width, optimalPreviewSize.height);
                // This takes the last entry of the supported list. An empty list throws here, and
                // the catch below restarts the preview with the previous parameters.
                parameters.setPreviewFrameRate(
                        supportedFps.get(supportedFps.size() - 1));
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

            if (faceDetectionEnabled) {
                enableFaceDetection();
            }
        } catch (Exception e) {
            Log.d("AudioPlayer", "Error starting camera preview: " + e.getMessage());
            // This fallback restart keeps the preview from being left stopped after a failed
            // reconfiguration.
            try {
                camera.startPreview();
                if (faceDetectionEnabled) {
                    enableFaceDetection();
                }
            } catch (RuntimeException restartError) {
                Log.d("AudioPlayer", "Error restarting camera preview: " + restartError.getMessage());
            }
        }
    }

    /**
     * The camera throws if face detection starts when it reports zero detectable faces, so the
     * maximum count guards the call. Both call sites run it only after startPreview, which face
     * detection requires.
     */
    public void enableFaceDetection() {
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumDetectedFaces() > 0) {
            camera.startFaceDetection();
        }
    }

}
