/*
 * Runs a live barcode scan from the back camera and decodes picture files on request. open() binds
 * the camera to the surface and calls preview(), which starts the preview on the main thread, sets
 * scanning and installs a frame callback. onFrame hands at most one frame at a time to the worker
 * Handler, using the volatile busy flag. A found code clears scanning, so frames are ignored until
 * preview() runs again. Every result and event is posted to the main Handler, and frames are only
 * decoded after onCreate has made the worker.
 */
package im.yixin.barcode.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import im.yixin.barcode.BarcodeCallback;
import im.yixin.barcode.BarcodeCapture;
import im.yixin.barcode.BarcodeResult;

/**
 * Scans with the back camera: each preview frame's luminance inside the framing square is
 * decoded on a worker thread until a code is found; then decoding pauses until preview() is
 * called again. decode(path) reads a picture file instead. Results and events reach the callback
 * on the main thread.
 */
class CameraBarcodeCapture implements BarcodeCapture {
    /**
     * Picture files are sampled down until their longer side is at most this many pixels.
     */
    private static final int MAX_LOCAL_SIDE = 1080;

    private final BarcodeImpl barcode;
    /**
     * All camera starts from preview() and all callback calls go through this main-looper Handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private BarcodeCallback callback;
    private Camera camera;
    private HandlerThread worker;
    private Handler decoder;
    /**
     * True from a preview start until a code is found or the camera closes; it is read on the
     * camera and worker threads.
     */
    private volatile boolean scanning;
    /**
     * Set while one frame is on the worker; frames that arrive meanwhile are dropped, not queued.
     */
    private volatile boolean busy;
    /**
     * Cached by getFramingRect and rebuilt when it is asked for while scanning.
     */
    private Rect framingRect;

    CameraBarcodeCapture(BarcodeImpl barcode) {
        this.barcode = barcode;
    }

    @Override
    public void setActivity(Activity act) {
        activity = act;
    }

    @Override
    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        // One worker thread serves both frame and file decoding, so two decodes never run at once.
        worker = new HandlerThread("barcode-decode");
        worker.start();
        decoder = new Handler(worker.getLooper());
    }

    @Override
    public void open(SurfaceHolder surfaceHolder) throws Throwable {
        // A second open while a camera is held returns without binding the surface again.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IllegalStateException("no camera");
        }
        camera.setPreviewDisplay(surfaceHolder);
        preview(0);
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    @Override
    public void preview(long delayMS) {
        // The start is posted so that a delay can space out restarts; a negative delay counts as
        // zero.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The camera may have been closed during the delay.
                if (camera == null) {
                    return;
                }
                camera.startPreview();
                scanning = true;
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        onFrame(data, cam);
                    }
                });
                event(Event.restart_preview);
            }
        }, Math.max(0, delayMS));
    }

    private void onFrame(final byte[] data, Camera cam) {
        // Skips the frame while paused, while another frame is decoding, or before onCreate.
        if (!scanning || busy || data == null || decoder == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw once the camera is released, and the frame is then skipped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set before posting, so a frame that arrives before the worker starts is dropped.
        busy = true;
        event(Event.decode);
        decoder.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = frameRect(width, height);
                final BarcodeResult result = barcode.decode(data, width, height, true, rect);
                // Cleared before delivering, so the next frame is accepted when no code was found.
                busy = false;
                // The scanning check drops a result that finishes after the camera closed;
                // clearing it pauses decoding.
                if (result != null && scanning) {
                    scanning = false;
                    deliver(result, true);
                } else {
                    event(Event.decode_failed);
                }
            }
        });
    }

    /** The framing square mapped onto a preview frame. */
    private Rect frameRect(int width, int height) {
        // Preview-frame coordinates, not screen ones: a 1280x720 frame gives side 432, left 424
        // and top 144, so the rect runs from 424,144 to 856,576.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void decode(final String filePath) {
        // Lets a file be decoded even when the lifecycle has not called onCreate.
        if (decoder == null) {
            onCreate();
        }
        event(Event.start_decode_local);
        decoder.post(new Runnable() {
            @Override
            public void run() {
                BarcodeResult result = decodeFile(filePath);
                if (result != null) {
                    // Posts go in order, so the callback gets the result, then decode_succeeded,
                    // then decode_local.
                    deliver(result, false);
                    event(Event.decode_local);
                } else {
                    event(Event.decode_local_failed);
                }
            }
        });
    }

    private BarcodeResult decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the size, so the picture is not fully loaded just to pick a sample
        // size.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For example, a 4000 px side takes a sample size of 4, which gives 1000.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_LOCAL_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The pixels are already copied out, so the bitmap is freed before the loop.
        bitmap.recycle();
        byte[] luminance = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luminance is (R + 2G + B) / 4 with alpha ignored: pure red gives 63 and white gives
            // 255.
            luminance[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) >> 2);
        }
        return barcode.decode(luminance, w, h, false, new Rect(0, 0, w, h));
    }

    private void deliver(final BarcodeResult result, final boolean fromCamera) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have cleared the callback between posting and running.
                if (callback != null) {
                    callback.onResult(result, fromCamera);
                    callback.onEvent(Event.decode_succeeded);
                }
            }
        });
    }

    private void event(final int event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEvent(event);
                    // A preview restart also has the viewfinder redrawn.
                    if (event == Event.restart_preview) {
                        callback.drawViewfinder();
                    }
                }
            }
        });
    }

    @Override
    public void setTorch(boolean onOff) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(onOff ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                // no flash
            }
        }
    }

    @Override
    public void adjustZoom(int zoom) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isZoomSupported()) {
                    // Zoom is relative and clamped to 0..max: current 5, max 10 and step 8 give
                    // 10.
                    int value = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + zoom));
                    parameters.setZoom(value);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                // zoom not available
            }
        }
    }

    /** A centred square of 3/5 of the screen's shorter side. */
    @Override
    public Rect getFramingRect(boolean scanning) {
        // Example: a 1080x1920 display gives side 648, left 216 and top 636.
        if (framingRect == null || scanning) {
            DisplayMetrics dm = (activity != null ? activity.getResources() : android.content.res.Resources.getSystem()).getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // The camera is released here and only comes back through another open().
        closeCamera();
    }

    @Override
    public void onDestroy() {
        closeCamera();
        if (worker != null) {
            // quitSafely lets a decode that is already posted finish; with decoder null, frames
            // are refused, and decode(path) makes a new worker.
            worker.quitSafely();
            worker = null;
            decoder = null;
        }
        // Drops pending preview starts and callback posts.
        main.removeCallbacksAndMessages(null);
        callback = null;
    }

    private void closeCamera() {
        // Cleared first, so a frame still on the worker does not deliver after the close.
        scanning = false;
        if (camera != null) {
            // Nulling camera afterwards makes isOpen false and lets open start over.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
