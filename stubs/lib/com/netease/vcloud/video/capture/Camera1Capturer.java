// Stand-in for the video SDK's Camera1 capturer (a camera device, not rebuilt): frames of one colour.
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import com.netease.vcloud.video.camera.FrameCallback;
import com.netease.vcloud.video.camera.VideoFormat;
import com.netease.vcloud.video.camera.VideoView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stand-in camera: while capturing it delivers a frame every 1000/fps ms on its capture
 * thread (through TextureFrameRunnable) to the FrameCallback given to init, as a texture of one
 * colour; there is no real camera or GL here. Front and back cameras, flash, zoom and exposure
 * are kept as plain state.
 */
public class Camera1Capturer implements VideoView {
    /** Gets the first frame. */
    public interface FirstFrameCallback {
        void onFirstFrame();
    }

    /** Gets each texture frame. */
    public interface FrameListener {
        void onFrame(int textureId, SurfaceTexture texture, int width, int height, int rotation, int orientation,
                     boolean front, long timestamp);
    }

    final AtomicBoolean capturing = new AtomicBoolean(false);
    final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    FirstFrameCallback firstFrameCallback;
    boolean firstFrameNotified;
    int flipped;
    FrameListener frameListener;
    VideoFormat frameSize = new VideoFormat(640, 480, new VideoFormat.FpsRange(15, 30));
    int textureId = 1;

    private final boolean enableSegmentation;
    private FrameCallback callback;
    private MessageListener eventListener;
    private HandlerThread thread;
    private Handler handler;
    private SurfaceTexture texture;
    private int frameIntervalMs = 66;
    private boolean enabled;
    private int rotation;
    private int captureMode;
    private int exposure;
    private int flashMode;
    private boolean flash;
    private int zoom;

    public Camera1Capturer(boolean front, final PlaybackListener playbackListener, boolean enableSegmentation) {
        this.enableSegmentation = enableSegmentation;
        cameraInfo.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = front ? 270 : 90;
        if (playbackListener != null) {
            firstFrameCallback = new FirstFrameCallback() {
                @Override
                public void onFirstFrame() {
                    playbackListener.onStart();
                }
            };
        }
    }

    @Override
    public void init(Context context, final FrameCallback callback, SurfaceView surfaceView) {
        this.callback = callback;
        frameListener = new FrameListener() {
            @Override
            public void onFrame(int textureId, SurfaceTexture texture, int width, int height, int rotation, int orientation,
                                boolean front, long timestamp) {
                callback.onSurfaceFrame(textureId, texture, width, height, rotation, orientation, front, timestamp);
            }
        };
    }

    @Override
    public synchronized void startCapture(int width, int height, int frameRate) {
        frameSize = new VideoFormat(width, height, new VideoFormat.FpsRange(frameRate, frameRate));
        frameIntervalMs = 1000 / Math.max(1, frameRate);
        if (capturing.getAndSet(true)) {
            return;
        }
        thread = new HandlerThread("stand-in-camera");
        thread.start();
        handler = new Handler(thread.getLooper());
        texture = new SurfaceTexture(textureId);
        if (callback != null) {
            callback.onEnabledChanged(true);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!capturing.get()) {
                    return;
                }
                if (enabled && frameListener != null) {
                    new TextureFrameRunnable(Camera1Capturer.this, texture).run();
                }
                handler.postDelayed(this, frameIntervalMs);
            }
        });
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
        frameSize = new VideoFormat(width, height, new VideoFormat.FpsRange(frameRate, frameRate));
        frameIntervalMs = 1000 / Math.max(1, frameRate);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        rotation = orientation;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return texture;
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (!capturing.getAndSet(false)) {
            return;
        }
        if (thread != null) {
            thread.quitSafely();
            thread.join(1000);
            thread = null;
            handler = null;
        }
        firstFrameNotified = false;
        if (callback != null) {
            callback.onReset();
        }
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    public void release() {
        dispose();
        callback = null;
        frameListener = null;
    }

    @Override
    public int getWidth() {
        return frameSize.width;
    }

    @Override
    public int getHeight() {
        return frameSize.height;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    /**
     * Focus requests have no effect in this stub, since no camera is opened; the SDK's capturer
     * would focus the real camera at the given point.
     */
    @Override
    public void focusAt(float x, float y, int size) {
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = Math.max(getMinZoom(), Math.min(getMaxZoom(), zoom));
    }

    @Override
    public void setEventListener(MessageListener listener) {
        eventListener = listener;
    }

    @Override
    public int getCameraId(boolean front) {
        return front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    @Override
    public void switchCamera() {
        boolean front = cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraInfo.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = front ? 270 : 90;
        if (eventListener != null) {
            eventListener.onStateChanged(front);
        }
    }

    @Override
    public void setAreaFocus(float x, float y, int size) {
    }

    @Override
    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    @Override
    public int setFlash(boolean on) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return 2;
        }
        flash = on;
        return 0;
    }

    @Override
    public void setFlashMode(int mode) {
        flashMode = mode;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public int getMaxZoom() {
        return 10;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }
}
