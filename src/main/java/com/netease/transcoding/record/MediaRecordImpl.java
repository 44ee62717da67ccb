/*
 * Holds the state behind MediaRecord: preview parameters, VideoManager, FrameRecorder, music
 * player and headset monitor. MediaRecord reads and writes these package-private fields directly,
 * so their nullness acts as the state: videoManager is set by startPreview, cameraOpened becomes
 * true on the first frame, and recorder is set from startRecord until onStopped. Callbacks from
 * the camera side and the encoder arrive through the two implemented interfaces. Each one logs and
 * posts an integer code with an argument to a Handler, which relays it to the app's
 * MessageHandler.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.netease.transcoding.auth.AppKeyChecker;
import com.netease.transcoding.record.audio.HeadsetMonitor;
import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.FileLogger;
import com.netease.vcloud.video.render.NeteaseView;

import java.lang.ref.WeakReference;

final class MediaRecordImpl implements TextureMovieEncoder.EncoderListener, RecordCallback {

    /**
     * Last parameters accepted by startPreview or applyVideoPara; startRecord reads them to size
     * the recorder.
     */
    MediaRecord.VideoPara videoPara;
    /**
     * Used for app key initialisation, headset detection and receiver registration; when it is
     * null, setupMusicPlayer creates no headset monitor.
     */
    Context context;

    // video
    VideoManager videoManager = null;
    /**
     * Handed to each new VideoManager built by startPreview; destroyVideoPreview clears it.
     */
    FrameProcessor frameProcessor;

    // audio
    AudioCaptureListener audioListener;
    /**
     * Holds impl only weakly, so queued messages do not keep a released impl alive; such messages
     * are dropped on delivery.
     */
    private WeakHandler uiHandler;

    // app key
    String appKey;

    // message callback
    MessageHandler messageHandler;

    int videoMode = 0;

    /**
     * Set by onFirstFrame and cleared by onError; startRecord refuses to run while it is false.
     */
    boolean cameraOpened = false;

    // background music
    MusicPlayer musicPlayer;


    // headset monitor
    HeadsetMonitor headsetMonitor;

    // recorder
    FrameRecorder recorder;

    /**
     * new Handler() binds to the constructing thread's Looper, so this must run on a thread that
     * has one, and every MessageHandler call arrives on that thread.
     */
    MediaRecordImpl(MediaRecord.RecordConfig config) {
        this.appKey = config.getAppKey();
        this.context = config.getContext();
        this.messageHandler = config.getHandler();
        uiHandler = new WeakHandler(this);
        AppKeyChecker.Holder.INSTANCE.init(context);
    }

    /**
     * Codes posted in this class and MediaRecord: -1 bad app key, 1 camera not opened at record
     * start, 2 camera or parameter error, 3 audio failure, 4 first preview frame, 5 recording
     * started, 6 recording stopped (Boolean success), 7 camera switched (Boolean front), 8 flash
     * failure.
     */
    final void sendMessage(int what, Object arg) {
        if (uiHandler == null) {
            return;
        }
        FileLogger.getInstance().info("MediaRecordImpl", "sendMessage : " + what);
        Message msg = uiHandler.obtainMessage(what, arg);
        uiHandler.sendMessage(msg);
    }

    /**
     * Callers must ensure videoManager is non-null; no range checks are made, and the capturer's
     * format is changed before the preview size.
     */
    final void applyVideoPara(MediaRecord.VideoPara preparePara) {
        if (recorder != null) {
            FileLogger.getInstance().warn("MediaRecordImpl", "changeVideoPreview failed because is startRecord");
            return;
        }
        if (preparePara == null) {
            FileLogger.getInstance().error("MediaRecordImpl", "startPreview failed because videoPara == null", null);
            onError("startPreview failed because videoPara == null");
            return;
        }
        videoPara = preparePara;
        int targetWidth = videoPara.getWidth();
        int targetHeight = videoPara.getHeight();
        int targetFps = videoPara.getFps();
        if (videoManager.capturer != null) {
            FileLogger.getInstance().warn("VideoManager", "changeCaptureFormat width: " + targetWidth
                    + " height: " + targetHeight + " framerate: " + targetFps);
            videoManager.capturer.changeCaptureFormat(targetWidth, targetHeight, targetFps);
            videoManager.setPreviewSize(targetWidth, targetHeight, targetFps);
        }
    }

    final void startPreview(NeteaseView videoView, boolean frontCamera, MediaRecord.VideoPara preparePara) {
        if (preparePara == null) {
            FileLogger.getInstance().error("MediaRecordImpl", "startPreview failed because videoPara == null", null);
            onError("startPreview failed because videoPara == null");
            return;
        }
        videoPara = preparePara;
        int targetWidth = videoPara.getWidth();
        int targetHeight = videoPara.getHeight();
        int targetFps = videoPara.getFps();
        int targetBit = videoPara.getBitrate();
        // Accepted ranges are width 352 to 1920, height 180 to 1080, fps 6 to 30 and bitrate above
        // 0; for example MEDIUM with 16:9 gives 480x270 at 30 fps and passes, while 5 fps is
        // rejected.
        if (targetWidth < 352 || targetWidth > 1920 || targetHeight < 180 || targetHeight > 1080) {
            FileLogger.getInstance().error("MediaRecordImpl", "startPreview failed because videoPara illegal", null);
            onError("startPreview failed because videoPara illegal");
            return;
        }
        if (targetFps <= 5 || targetFps > 30) {
            FileLogger.getInstance().error("MediaRecordImpl", "startPreview failed because videoPara illegal", null);
            onError("startPreview failed because videoPara illegal");
            return;
        }
        if (targetBit <= 0) {
            FileLogger.getInstance().error("MediaRecordImpl", "startPreview failed because videoPara illegal", null);
            onError("startPreview failed because videoPara illegal");
            return;
        }
        // A new VideoManager is built on every call, and this object becomes its callback, which
        // setCameraFlash also reaches through videoManager.callback.
        videoManager = new VideoManager(context, frontCamera, frameProcessor, videoMode);
        videoManager.callback = this;
        FileLogger.getInstance().info("VideoManager", "setRenderView ");
        videoManager.preview = videoView;
        videoManager.preview.startRender();
        if (videoManager.capturer != null) {
            videoManager.setPreviewSize(targetWidth, targetHeight, targetFps);
            videoManager.capturer.startCapture(targetWidth, targetHeight, targetFps);
        }
    }

    @Override
    public final void onError(String message) {
        // Clearing cameraOpened makes startRecord refuse until a new first frame arrives.
        cameraOpened = false;
        FileLogger.getInstance().error("MediaRecordImpl", "onCameraError MSG_START_CAMERA_ERROR, " + message, null);
        sendMessage(2, message);
    }

    @Override
    public final void onCameraSwitched(boolean front) {
        FileLogger.getInstance().info("MediaRecordImpl", "onCameraSwitchDone MSG_SWITCH_CAMERA_FINISHED front = " + front);
        sendMessage(7, front);
    }

    /**
     * Unregisters the headset receiver, disables encoding, then tears down the music player;
     * returns false only when there was no music player.
     */
    final boolean releaseMusicPlayer() {
        boolean success = true;

        // headset monitor
        if (headsetMonitor != null) {
            HeadsetMonitor monitor = headsetMonitor;
            if (monitor.receiver != null) {
                monitor.context.unregisterReceiver(monitor.receiver);
            }
            monitor.receiver = null;
            monitor.context = null;
            monitor.listener = null;
            headsetMonitor = null;
        }
        if (recorder != null) {
            recorder.setEncodingEnabled(false);
        }
        if (musicPlayer != null) {
            try {
                MusicPlayer player = musicPlayer;
                player.decoderReady = false;
                player.looping = false;
                // The decoder is released before the media player is stopped and released.
                if (player.decoder != null) {
                    player.decoder.release();
                    player.decoder = null;
                }
                if (player.player != null && player.player.isPlaying()) {
                    player.player.stop();
                }
                if (player.player != null) {
                    player.player.release();
                }
                player.player = null;
                musicPlayer = null;
            } catch (Exception e) {
                // ignored
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Does nothing unless both a recorder and a music player exist, which is why both startRecord
     * and startPlayMusic call it: whichever runs second does the wiring. The player goes to the
     * encoder's audio thread if that exists, otherwise into the encoder's musicPlayer field.
     */
    final void setupMusicPlayer() {
        FileLogger.getInstance().info("MediaRecordImpl", "setMusicPlayer");
        if (recorder != null && musicPlayer != null) {
            FrameRecorder recorder = this.recorder;
            MusicPlayer musicPlayer = this.musicPlayer;
            FileLogger.getInstance().info("RecordImpl", "setMusicPlayer");
            if (recorder.encoder != null) {
                TextureMovieEncoder encoder = recorder.encoder;
                FileLogger.getInstance().info("TextureMovieEncoder", "setMusicPlayer  mAudioThread: " + encoder.audioThread);
                if (encoder.audioThread != null) {
                    encoder.audioThread.setMusicPlayer(musicPlayer);
                } else {
                    encoder.musicPlayer = musicPlayer;
                }
            }
            if (context != null && headsetMonitor == null) {
                headsetMonitor = new HeadsetMonitor();
                // follow the current headset state
                recorder.setEncodingEnabled(HeadsetMonitor.isHeadsetPlugged(context));
                HeadsetMonitor monitor = headsetMonitor;
                Context monitorContext = context;
                HeadsetMonitor.HeadsetListener listener = new HeadsetMonitor.HeadsetListener() {

                    @Override
                    public final void onHeadsetStateChanged(int state) {
                        if (MediaRecordImpl.this.recorder != null) {
                            // State 1 enables encoding; any other value disables it.
                            MediaRecordImpl.this.recorder.setEncodingEnabled(state == 1);
                        }
                    }
                };
                if (monitorContext != null) {
                    monitor.listener = listener;
                    monitor.context = monitorContext;
                    monitor.receiver = monitor.new HeadsetReceiver((byte) 0);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.HEADSET_PLUG");
                    monitorContext.registerReceiver(monitor.receiver, filter);
                }
            }
        }
    }

    @Override
    public final void onStopped(boolean success) {
        FileLogger.getInstance().info("MediaRecordImpl", "onStopSuccess MSG_STOP_RECORD_FINISHED success: " + success);
        // Clearing recorder allows startRecord and changeCaptureFormat again; the message is
        // posted first but is delivered later through the Handler.
        sendMessage(6, success);
        if (recorder != null) {
            recorder.setFrameListener(null);
            recorder = null;
        }
    }

    @Override
    public final void onFirstFrame() {
        cameraOpened = true;
        FileLogger.getInstance().info("MediaRecordImpl", "onCameraOpened MSG_START_PREVIEW_FINISHED");
        sendMessage(4, null);
    }

    @Override
    public final void onCapturerStopped() {
        FileLogger.getInstance().warn("MediaRecordImpl", "onCameraNotSupportFlash MSG_CAMERA_NOT_SUPPORT_FLASH");
        sendMessage(8, null);
    }

    @Override
    public final void onStarted() {
        FileLogger.getInstance().info("MediaRecordImpl", "onStartSuccess MSG_START_RECORD_FINISHED");
        sendMessage(5, null);
    }

    @Override
    public final void onAudioFailed() {
        FileLogger.getInstance().error("MediaRecordImpl", "onAudioNoPermission MSG_START_AUDIO_ERROR", null);
        sendMessage(3, null);
    }

    private static final class WeakHandler extends Handler {
        private WeakReference<MediaRecordImpl> owner;

        WeakHandler(MediaRecordImpl owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If impl has been collected the message is dropped with a warning; otherwise what and
            // obj go to the app's MessageHandler.
            MediaRecordImpl mediaRecordImpl = owner.get();
            if (mediaRecordImpl == null) {
                FileLogger.getInstance().warn("MediaRecordImpl",
                        "handleMessage:  " + msg.what + "  failed,because MediaRecordImpl released");
                return;
            }
            mediaRecordImpl.messageHandler.handleMessage(msg.what, msg.obj);
        }
    }
}
