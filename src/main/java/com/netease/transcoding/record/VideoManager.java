/*
 * Connects a camera renderer to a beauty effect, a preview view and a FrameListener recorder.
 * Without an external FrameProcessor, frames arrive as textures in onSurfaceFrame, pass the
 * built-in effect, and are then drawn and recorded. With a FrameProcessor, frames arrive as YUV
 * data in onYuvFrame, are processed on a dedicated handler thread, and the capture thread blocks
 * until that frame finishes. In both paths the VideoDecimator drops frames to hold the target
 * rate. Effect settings are cached in fields, so they can be set before the effect exists and are
 * applied when it is created.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.transcoding.processor.AudioProcessor;
import com.netease.transcoding.util.FileLogger;
import com.netease.vcloud.video.VideoLogger;
import com.netease.vcloud.video.camera.FrameCallback;
import com.netease.vcloud.video.camera.VideoDecimator;
import com.netease.vcloud.video.camera.VideoFormat;
import com.netease.vcloud.video.camera.VideoRendererFactory;
import com.netease.vcloud.video.camera.VideoView;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

final class VideoManager {
    private final String TAG = "VideoManager";
    private Handler handler;
    NeteaseView preview;
    private int rotation;
    VideoEffect effect;
    /**
     * Cached with smoothLevel and filterLevel, and applied when the effect is created lazily on
     * the first surface frame.
     */
    VideoEffect.FilterPreset effectType = VideoEffect.FilterPreset.none;
    private boolean frontCamera;


    FrameProcessor externalProcessor;
    RecordCallback callback;
    private BackgroundThread backgroundThread;

    /**
     * Receives the processed texture id and the SurfaceTexture's own timestamp for each frame that
     * is kept.
     */
    FrameListener recorder;
    VideoDecimator renderer;
    /**
     * Shared by both frame paths; it is refilled from the SurfaceTexture before each use.
     */
    float[] transformMatrix = new float[16];
    /**
     * The first two frames that reach the effect are dropped before drawing or recording. The
     * field is volatile because it can be changed from a thread other than the frame thread.
     */
    volatile int skipFrames = 2;

    VideoView capturer;
    Context context;
    int previewWidth, previewHeight;
    float smoothLevel;
    int filterLevel;
    /**
     * The capture thread waits on this while the handler thread processes a YUV frame, and the
     * handler thread notifies it when done.
     */
    final Object lock = new Object();
    AudioProcessor audioProcessor;
    // accepted values are 1..5
    private int captureMode = 3;

    VideoManager(Context context, boolean frontCamera, FrameProcessor processor, int captureMode) {
        VideoLogger.setLogger(FileLogger.getInstance());
        this.frontCamera = frontCamera;
        this.context = context;
        renderer = new VideoDecimator();
        externalProcessor = processor;
        // A value outside the accepted range leaves the default of 3.
        if (captureMode > 0 && captureMode < 6) this.captureMode = captureMode;
        // The handler thread exists only with an external processor, so post returns false in the
        // texture-only path.
        if (externalProcessor != null) {
            HandlerThread handlerThread = new HandlerThread("OtherEffectThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }


        capturer = (VideoView) VideoRendererFactory.createRenderer(frontCamera, new VideoView.PlaybackListener() {

            @Override
            public void onStart() {
                FileLogger.getInstance().info(TAG,
                    "VideoCapturer onFirstFrameAvailable");
                if (callback != null) {
                    callback.onFirstFrame();
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onInfo(String info) {
                // Info messages from the renderer are forwarded to the callback as errors.
                if (callback != null) {
                    callback.onError(info);
                }

            }
            @Override
            public void onStop() {

            }
        }, externalProcessor == null);
        if (externalProcessor != null) {
            // The capture mode is applied only on the external-processor path.
            capturer.setCaptureMode(this.captureMode);
        }
        capturer.setEnabled(true);

        capturer.init(context, new FrameCallback() {
            @Override
            public void onReset() {
                FileLogger.getInstance().info(TAG,
                    "VideoCapturer onCapturerStopped : ");

            }

            @Override
            public void onEnabledChanged(boolean b) {
                FileLogger.getInstance().info(TAG,
                    "VideoCapturer onCapturerStarted : " + b);
            }

            @Override
            public void onSurfaceFrame (int textureId, SurfaceTexture surfaceTexture, int
                frameWidth, int frameHeight, int rotation,int orientation,boolean front, long timestamp) {
                //创建美颜处理
                if (effect == null) {
                    // Creating the effect inside the frame callback puts its setup on the thread
                    // that delivers camera textures. The cached levels and preset are then pushed
                    // into it.
                    effect = VideoEffectFactory.create();
                    effect.initialize(VideoManager.this.context, true, false);
                    setSmoothLevel(smoothLevel);
                    setFilterLevel(filterLevel);
                    setEffectType(effectType);
                    FileLogger.getInstance().info(TAG, "initEffect useFilter: " + true);
                }

                // The frame is counted before the drop check, and its image is latched from the
                // SurfaceTexture, so dropped frames are still consumed.
                renderer.recordFrame();
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);

                //丢帧控制
                if (renderer.shouldDrop()) {
                    return;
                }
                //使用内置美颜处理
                int id = effect.processFrame(textureId, previewWidth, previewHeight);
                //丢弃摄像头反转造成的黑屏帧
                if (skipFrames > 0) {
                    skipFrames--;
                    return;
                }
                if (preview != null) {
                    preview.drawFrame(id, transformMatrix, previewWidth, previewHeight);
                }
                if (recorder != null) {
                    // Uses the SurfaceTexture timestamp of the latched image rather than the
                    // callback's timestamp argument.
                    recorder.onFrame(id, surfaceTexture.getTimestamp(), transformMatrix);
                }
            }

            @Override
            public void onYuvFrame(int length, byte[] videoFrame, VideoFormat format, int
                rotation, int orientation, boolean front, long timestamp) {
                if (externalProcessor != null) {
                    // Posting while holding lock means the runnable cannot reach its notify until
                    // wait has released the lock, so no wakeup is lost.
                    synchronized (lock) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                int width = format.width;
                                int height = format.height;
                                if (audioProcessor == null) {
                                    // Created once with the first frame's width and height.
                                    audioProcessor = AudioProcessor.create();
                                    audioProcessor.init(width, height);
                                    audioProcessor.prepare();
                                }
                                SurfaceTexture surface = capturer.getSurfaceTexture();
                                // If updateTexImage throws, the error is ignored and the previous
                                // transform matrix is kept.
                                try {
                                    surface.updateTexImage();
                                    surface.getTransformMatrix(transformMatrix);
                                } catch (Exception e) {
                                }
                                renderer.recordFrame();
                                //丢帧控制
                                if (renderer.shouldDrop()) {
                                    // Dropped frames still notify, so the capture thread waiting
                                    // in onYuvFrame is released.
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                    return;
                                }
                                int id = externalProcessor.processFrame(videoFrame, length,
                                    format.width, format.height, rotation);
                                if (preview != null) {
                                    preview.drawFrame(id, transformMatrix, width, height);
                                }
                                if (recorder != null) {
                                    recorder.onFrame(id, surface.getTimestamp(), transformMatrix);
                                }
                                synchronized (lock) {
                                    lock.notify();
                                }
                            }
                        });
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, null);

        FileLogger.getInstance().info(TAG, "init VideoManager  frontCamera: " + frontCamera);

    }

    public void release() {
        FileLogger.getInstance().info(TAG, "VideoManager release");
        // Releases the capturer first so no further frame callbacks are issued, then the effect.
        // Then it stops the background thread, waiting at most 3 seconds.
        if (capturer != null) {
            capturer.release();
            capturer = null;
        }
        if (effect != null) {
            FileLogger.getInstance().info(TAG, "mEffect.unInit()");
            effect.release();
            effect = null;
        }
        if (backgroundThread != null) {
            try {
                backgroundThread.running = false;
                backgroundThread.join(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                FileLogger.getInstance().error(TAG, "stopBackgroundThread failed after 3s ", e);
            }
            backgroundThread = null;
            FileLogger.getInstance().info(TAG, "stopBackgroundThread");
        }
        externalProcessor = null;
        preview = null;
        renderer = null;
        renderer = null;
        callback = null;
        recorder = null;
        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }
        if (handler != null) {
            // Quitting the looper ends the handler thread started in the constructor.
            handler.getLooper().quit();
            handler = null;
        }


    }
    /**
     * Stores the level even without an effect, so a later effect creation picks it up.
     */
    synchronized void setSmoothLevel(final float level) {
        this.smoothLevel = level;
        if (effect != null) {
            effect.setIntensity(level);
        }

    }


    synchronized void setFilterLevel(int level) {
        this.filterLevel = level;
        if (effect != null) {
            effect.setLevel(level);
        }
    }

    /**
     * The third argument is stored in rotation and also sets the decimator's target frame rate.
     * The new size reaches the preview only if one is attached.
     */
    void setPreviewSize(int width, int height, int frameRate) {
        this.previewWidth = width;
        this.previewHeight = height;
        this.rotation = frameRate;
        renderer.setTargetFrameRate(frameRate);
        if (preview != null) {
            preview.setFrameSize(previewWidth, previewHeight);
        }

    }

    private final class BackgroundThread extends Thread {
        boolean running;

        private int intervalMs;
        @Override
        public void run() {
            // Loops, sleeping intervalMs each pass, until release clears running, so the loop
            // exits within about one interval.
            while (running) {
                SystemClock.sleep(intervalMs);
            }
        }
    }

    /**
     * The switch result comes back through CameraSwitchListener, which also drops the first frames
     * of the new camera.
     */
    void switchCamera() {
        if (capturer != null) {
            // Each switch installs a new CameraSwitchListener for this manager before asking the
            // capturer to switch.
            capturer.setEventListener(new CameraSwitchListener(this));
            capturer.switchCamera();
        }
    }

    final synchronized void setEffectType(VideoEffect.FilterPreset type) {
        // A null preset does not overwrite the cached one, but it is still passed to the effect's
        // setFilter.
        if (type != null) effectType = type;
        if (effect != null) {
            effect.setFilter(type);
        }
    }

    final boolean post(Runnable r) {
        // Posts with this manager as the token at the current uptime, so the runnable runs as soon
        // as the handler thread is free.
        return (handler != null) && handler.postAtTime(r, this, SystemClock.uptimeMillis()
            + 0L);
    }

}
