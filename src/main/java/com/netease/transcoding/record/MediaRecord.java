/*
 * Gives apps one object to drive camera preview, recording and background music, and passes every
 * call to a MediaRecordImpl that holds all shared state. Each control method first checks that
 * impl, and usually its VideoManager or capturer, is non-null. After release() these methods
 * therefore only log, do nothing, or return false or 0. Recording needs a running preview:
 * startRecord requires cameraOpened, which turns true only when the preview reports its first
 * frame. Most outcomes are not returned but posted as integer codes to the MessageHandler from
 * RecordConfig.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.content.res.Configuration;

import com.netease.transcoding.auth.AppKeyChecker;
import com.netease.transcoding.record.audio.HeadsetMonitor;
import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.FileLogger;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

import java.io.File;
import java.io.FileDescriptor;

public class MediaRecord {

    /**
     * The only link to the shared state; release() sets it to null and nothing sets it again, so a
     * released instance cannot be reused.
     */
    private MediaRecordImpl impl;
    private final String tag = "MediaRecord";

    /**
     * Mapped by VideoParamsFactory: MEDIUM is 480 wide, HIGH 640, SUPER 960x540 and SUPER_HIGH
     * 1280x720; the 16:9 flag only changes MEDIUM and HIGH.
     */
    public enum VideoQuality {
        MEDIUM, HIGH, SUPER, SUPER_HIGH,
    }

    /**
     * Width and height are kept in landscape order; startRecord swaps them when the device is not
     * in landscape, and startPreview rejects values outside its ranges.
     */
    public static class VideoPara {
        private int width;
        private int height;
        private int fps;
        private int bitrate;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getFps() {
            return fps;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        @Override
        public String toString() {
            return " width: " + width
                    + " height: " + height
                    + " fps: " + fps
                    + " bitrate: " + bitrate;
        }
    }

    private MediaRecord() {
    }

    /**
     * The config's context, app key and handler are copied into MediaRecordImpl here, so changing
     * the RecordConfig afterwards has no effect on this instance.
     */
    public MediaRecord(RecordConfig config) {
        impl = new MediaRecordImpl(config);
        FileLogger.getInstance().init(config.getContext(), FileLogger.LogLevel.INFO);
        FileLogger.getInstance().logInfoSection(tag, "new MediaRecord()", true);
    }

    /**
     * Releases the music player and headset receiver first, then the VideoManager, then drops the
     * references; once impl is null every other method here is inert.
     */
    public void release() {
        FileLogger.getInstance().logInfoSection(tag, "unInit ", true);
        if (impl != null) {
            impl.releaseMusicPlayer();
            if (impl.videoManager != null) {
                impl.videoManager.release();
                impl.videoManager = null;
            }
            impl.videoPara = null;
            impl.audioListener = null;
            impl.context = null;
            impl = null;
        }
    }

    /**
     * Capturer exceptions are logged and swallowed here, while setExposure and the other camera
     * setters do not catch them.
     */
    public void setAreaFocus(float x, float y, int width) {
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            try {
                impl.videoManager.capturer.setAreaFocus(x, y, width);
            } catch (Exception t) {
                FileLogger.getInstance().error("VideoManager", "set areaFocus error", t);
            }
        }
    }

    public void setExposure(int exposure) {
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            impl.videoManager.capturer.setExposure(exposure);
        }
    }

    /**
     * Setup listeners for audio data
     */
    public void setAudioCaptureListener(AudioCaptureListener listener) {
        if (impl != null) {
            impl.audioListener = listener;
        }
    }

    /**
     * Refused while a recorder exists, since the recorder's size was fixed at startRecord, and
     * ignored before startVideoPreview has built a VideoManager.
     */
    public void changeCaptureFormat(VideoQuality videoQuality, boolean isScale16x9) {
        FileLogger.getInstance().logInfoSection(tag, "changeCaptureFormat: " + videoQuality + "  scale_16x9: " + isScale16x9, true);

        if (impl != null) {
            if (impl.recorder != null) {
                FileLogger.getInstance().warn("MediaRecordImpl", "changeVideoPreview failed because is startRecord");
                return;
            }
            if (impl.videoManager == null) {
                return;
            }
            // The new parameters are stored before they are applied so that a later startRecord
            // uses them; applyVideoPara makes no range checks, unlike startPreview.
            impl.videoPara = VideoParamsFactory.createVideoPara(videoQuality, isScale16x9);
            impl.applyVideoPara(impl.videoPara);
        }
    }

    public void setFilterType(VideoEffect.FilterPreset filterType) {
        FileLogger.getInstance().logInfoSection(tag, "setFilterType: " + filterType, true);
        if (impl != null && impl.videoManager != null) {
            impl.videoManager.setEffectType(filterType);
        }
    }

    public void startVideoPreview(NeteaseView videoView, boolean front,
                                  VideoQuality videoQuality, boolean scale_16x9) {
        FileLogger.getInstance().logInfoSection(tag, "startVideoPreview  frontCamera : " + front
                + " VideoQuality: " + videoQuality
                + " scale_16x9: " + scale_16x9
                + " videoView: " + videoView, true);
        // A failed range check in startPreview does not throw; it arrives as message code 2
        // through onError.
        if (impl != null) {
            impl.videoPara = VideoParamsFactory.createVideoPara(videoQuality, scale_16x9);
            impl.startPreview(videoView, front, impl.videoPara);
        } else {
            FileLogger.getInstance().logErrorSection(tag, "startVideoPreview failed because uninitLsMediaCapture", true);
        }
    }

    public void startRecord(String file) {
        FileLogger.getInstance().logInfoSection(tag, "startRecord: " + file, true);
        if (impl == null) {
            return;
        }

        // Checks run in this order: app key (code -1), then an opened camera with a live
        // VideoManager (code 1), then an existing recorder, which is only logged and sends no
        // message.
        if (!AppKeyChecker.Holder.INSTANCE.isValid(impl.appKey)) {
            FileLogger.getInstance().error("MediaRecordImpl", "startRecord MSG_INIT_RECORD_VERIFY_ERROR ", null);
            impl.sendMessage(-1, "appkey illegal");
            return;
        }

        if (!impl.cameraOpened || impl.videoManager == null) {
            FileLogger.getInstance().error("MediaRecordImpl", "startRecord MSG_START_RECORD_ERROR ", null);
            impl.sendMessage(1, "camera not opened");
            return;
        }
        if (impl.recorder != null) {
            FileLogger.getInstance().warn("MediaRecordImpl", "startRecord failed because is startRecord");
            return;
        }
        // The listener passed is whatever setAudioCaptureListener stored before this call.
        impl.recorder = new FrameRecorder(file, impl.audioListener);
        // set config; width and height are swapped unless in landscape
        if (impl.videoPara != null) {
            int width = impl.videoPara.getWidth();
            int height = impl.videoPara.getHeight();
            // Any orientation other than landscape, including portrait, swaps the sides: HIGH with
            // 16:9 gives 640x360 from the factory, so in portrait the recorder gets width 360 and
            // height 640.
            boolean isReverseOrientation = impl.context.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE;
            if (isReverseOrientation) {
                width = impl.videoPara.getHeight();
                height = impl.videoPara.getWidth();
            }
            FrameRecorder recorder = impl.recorder;
            int fps = impl.videoPara.getFps();
            int bitrate = impl.videoPara.getBitrate();
            recorder.width = width;
            recorder.height = height;
            recorder.frameRate = fps;
            recorder.bitRate = bitrate;
        }
        // The VideoManager is given this recorder, and impl is registered as the recorder's
        // listener; MediaRecordImpl.onStopped later clears impl.recorder.
        impl.videoManager.recorder = impl.recorder;
        impl.recorder.setFrameListener(impl);
        FrameRecorder recorder = impl.recorder;
        FileLogger.getInstance().info("RecordImpl", "start recording hasAudio: true");
        // A fresh encoder is created for each recording. setupMusicPlayer then hands any
        // already-started music to it and starts headset monitoring; music started later is wired
        // by startPlayMusic instead.
        recorder.encoder = new TextureMovieEncoder();
        impl.setupMusicPlayer();
    }

    public void setCameraFlash(boolean open) {
        FileLogger.getInstance().logInfoSection(tag, "setCameraFlashPara: " + open, true);
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            VideoManager videoManager = impl.videoManager;
            // A non-zero result is logged; result 2 is reported through onCapturerStopped, which
            // MediaRecordImpl turns into message code 8.
            int result = videoManager.capturer.setFlash(open);
            if (result != 0) {
                FileLogger.getInstance().error("VideoManager", "setFlash failed: " + result, null);
                if (result == 2) {
                    videoManager.callback.onCapturerStopped();
                }
            }
        }
    }

    public boolean setMusicVolume(float volume) {
        FileLogger.getInstance().logInfoSection(tag, "setMusicVolume", true);
        if (impl != null && impl.musicPlayer != null) {
            MusicPlayer musicPlayer = impl.musicPlayer;
            // The volume is stored even when nothing is playing, but is only pushed to the
            // underlying player while it is playing.
            musicPlayer.volume = volume;
            if (musicPlayer.player != null && musicPlayer.player.isPlaying()) {
                musicPlayer.player.setVolume(volume, volume);
            }
            return true;
        }
        return false;
    }

    public boolean startPlayMusic(FileDescriptor descriptor, long offset, long length, boolean loop) {
        FileLogger.getInstance().logInfoSection(tag, "startPlayMusic : " + descriptor + " loop: " + loop, true);
        // Only one music player exists at a time: a second call returns false until stopPlayMusic,
        // stopRecord or release has released the first. setupMusicPlayer runs before start so
        // that, if recording is already under way, the music reaches the encoder.
        if (impl != null && impl.musicPlayer == null) {
            impl.musicPlayer = new MusicPlayer(descriptor, offset, length, loop);
            impl.setupMusicPlayer();
            return impl.musicPlayer.start();
        }
        return false;
    }

    public void stopVideoPreview() {
        FileLogger.getInstance().logInfoSection(tag, "stopVideoPreview", true);
        if (impl != null && impl.videoManager != null) {
            // Stops rendering and capture but keeps the VideoManager; only destroyVideoPreview and
            // release drop it.
            if (impl.videoManager.preview != null) {
                impl.videoManager.preview.stopRender();
            }
            if (impl.videoManager.capturer != null) {
                try {
                    impl.videoManager.capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setZoom(float zoom) {
        if (impl != null && impl.videoManager != null) {
            impl.videoManager.setSmoothLevel(zoom);
        }
    }

    public void setFlashMode(int flashMode) {
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            impl.videoManager.capturer.setFlashMode(flashMode);
        }
    }

    public void destroyVideoPreview() {
        FileLogger.getInstance().logInfoSection(tag, "destroyVideoPreview", true);
        if (impl != null && impl.videoManager != null) {
            // frameProcessor is cleared too, so the next startPreview builds its VideoManager
            // without one. cameraOpened keeps its value, but startRecord still fails with code 1
            // because videoManager is null.
            impl.frameProcessor = null;
            impl.videoManager.release();
            impl.videoManager = null;
        }
    }

    public void setBeautyLevel(int level) {
        if (impl != null && impl.videoManager != null) {
            impl.videoManager.setFilterLevel(level);
        }
    }

    public void stopRecord() {
        FileLogger.getInstance().logInfoSection(tag, "stopRecord", true);
        if (impl != null) {
            // Music and headset monitoring are released first, which also calls
            // setEncodingEnabled(false) on the recorder.
            impl.releaseMusicPlayer();
            if (impl.recorder != null) {
                FrameRecorder recorder = impl.recorder;
                FileLogger.getInstance().info("RecordImpl", "call stop recording status: 1");
                // The stop and quit messages are only sent when the encoder exists and isState(1)
                // holds; impl.recorder itself is not cleared here but in
                // MediaRecordImpl.onStopped.
                if (recorder.encoder != null && recorder.encoder.isState(1)) {
                    FileLogger.getInstance().info("RecordImpl", "start stop recording");
                    TextureMovieEncoder encoder = recorder.encoder;
                    FileLogger.getInstance().info("TextureMovieEncoder", "send MSG_STOP_RECORDING");
                    // The stop message is queued ahead of the quit message on the encoder's
                    // handler.
                    encoder.handler.sendMessage(encoder.handler.obtainMessage(1));
                    FileLogger.getInstance().info("TextureMovieEncoder", "send MSG_QUIT");
                    encoder.handler.sendMessage(encoder.handler.obtainMessage(5));
                    synchronized (encoder.stopLock) {
                        try {
                            // Waits at most 2000 ms for the encoder to notify stopLock. If
                            // stopRequested is still false afterwards, the stop is forced, the
                            // encoder's looper is quit and the output file is deleted, so a
                            // timed-out recording leaves no file.
                            encoder.stopLock.wait(2000L);
                            // force the encoder down if it did not stop in time
                            if (!encoder.stopRequested) {
                                FileLogger.getInstance()
                                        .warn("TextureMovieEncoder", "huawei not stop after 2s,so Forced to stop");
                                encoder.handleStopRecording(true);
                                encoder.handler.getLooper().quit();
                                File outputFile = new File(encoder.outputPath);
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The encoder reference is dropped whether the stop finished normally or was
                    // forced.
                    recorder.encoder = null;
                }
                recorder.setFrameListener(null);
            }
        }
    }

    /**
     * Returns false when no music player existed; otherwise it also disables encoding and
     * unregisters the headset receiver, as releaseMusicPlayer does.
     */
    public boolean stopPlayMusic() {
        FileLogger.getInstance().logInfoSection(tag, "stopPlayMusic", true);
        return impl != null && impl.releaseMusicPlayer();
    }

    public boolean resumePlayMusic() {
        FileLogger.getInstance().logInfoSection(tag, "resumePlayMusic", true);
        if (impl == null) {
            return false;
        }

        // Encoding is re-enabled only when a headset is plugged, matching setupMusicPlayer;
        // without a headset monitor, the state set by pausePlayMusic stays.
        if (impl.recorder != null && impl.headsetMonitor != null && impl.context != null) {
            impl.recorder.setEncodingEnabled(HeadsetMonitor.isHeadsetPlugged(impl.context));
        }
        if (impl.musicPlayer != null) {
            MusicPlayer musicPlayer = impl.musicPlayer;
            if (musicPlayer.player != null && !musicPlayer.player.isPlaying()) {
                musicPlayer.player.start();
            }
            // True whenever a MusicPlayer object exists, even if its inner player is missing.
            return true;
        }
        return false;
    }

    public boolean pausePlayMusic() {
        FileLogger.getInstance().logInfoSection(tag, "pausePlayMusic", true);
        if (impl == null) {
            return false;
        }

        if (impl.recorder != null) {
            // Encoding is turned off even when there is no music player, and the method then still
            // returns false.
            impl.recorder.setEncodingEnabled(false);
        }
        if (impl.musicPlayer != null) {
            MusicPlayer musicPlayer = impl.musicPlayer;
            if (musicPlayer.player != null && musicPlayer.player.isPlaying()) {
                musicPlayer.player.pause();
            }
            return true;
        }
        return false;
    }

    public void switchCamera() {
        FileLogger.getInstance().logInfoSection(tag, "switchCamera", true);
        VideoManager videoManager;
        if (impl != null && (videoManager = impl.videoManager) != null) {
            videoManager.switchCamera();
        }
    }

    /**
     * 0 is returned both when no capturer exists and when the capturer reports 0, so callers
     * cannot tell the two apart; getMaxZoom and getMinZoom behave the same way.
     */
    public int getZoomLevel() {
        int zoom = 0;
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            zoom = impl.videoManager.capturer.getZoom();
        }
        return zoom;
    }

    public int getMaxZoom() {
        int maxZoom = 0;
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            maxZoom = impl.videoManager.capturer.getMaxZoom();
        }
        return maxZoom;
    }

    public int getMinZoom() {
        int minZoom = 0;
        if (impl != null && impl.videoManager != null && impl.videoManager.capturer != null) {
            minZoom = impl.videoManager.capturer.getMinZoom();
        }
        return minZoom;
    }

    /**
     * Read only by the MediaRecord constructor; the context is also used for logging, app-key
     * checking, the orientation lookup and headset receiver registration.
     */
    public static class RecordConfig {
        private Context context;
        private String appKey;
        private MessageHandler handler;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public MessageHandler getHandler() {
            return handler;
        }

        public void setHandler(MessageHandler handler) {
            this.handler = handler;
        }

    }
}
