/*
 * Feeds processed camera textures into a TextureMovieEncoder and builds the output path's
 * directories when it is constructed. On each onFrame call, if the encoder reports state 2,
 * recording starts with the EGL context current on the calling thread plus this object's size, bit
 * rate and frame rate. In state 1, the texture and its timestamp are posted to the encoder's
 * handler once the encoder is ready. The listener given to setFrameListener is attached to the
 * encoder only when recording starts.
 */
package com.netease.transcoding.record;

import android.opengl.EGL14;

import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.FileLogger;

import java.io.File;

public final class FrameRecorder implements FrameListener {
    /**
     * Read only when onFrame builds the encoder config.
     */
    int width, height, bitRate, frameRate;
    TextureMovieEncoder encoder;
    private TextureMovieEncoder.EncoderListener frameListener;
    private final String TAG = "RecordImpl";

    private String outputPath;
    AudioCaptureListener callback;

    public FrameRecorder(String outputPath, AudioCaptureListener callback) {
        this.outputPath = outputPath;
        String path = outputPath;
        createDirs(null, path);
        this.callback = callback;
    }
    /**
     * Creates each directory segment of the path except the last one, recursing one segment at a
     * time, with parent as the directory built so far. For "/sdcard/rec/out.mp4" the leading slash
     * is dropped, "sdcard" and then "sdcard/rec" are created, and the call for "out.mp4" finds no
     * slash and stops. The file name is never created as a directory, and the result of a
     * recursive call is not passed up.
     */
    private boolean createDirs(File parent, String path) {

        boolean result = true;

        int len = path.indexOf("/");

        if (len != -1) {
            // A path whose only slash is the leading one, such as "/out.mp4", creates nothing.
            if (len == 0) {
                path = path.substring(len + 1, path.length());
                len = path.indexOf("/");
                if (len == -1) {
                    return false;
                }
            }

            String catalog = path.substring(0, len);

            File directory;
            if (parent == null) {
                directory = new File(catalog);
            } else {
                directory = new File(parent.getPath() + "/" + catalog);
            }

            if (!directory.exists()) {
                if (!directory.mkdir()) {
                    return false;
                }
            }  {
                // Recurses only if text follows the slash, so a trailing slash ends the walk.
                if (len < path.length() - 1) {
                    createDirs(directory, path.substring(len + 1, path.length()));
                }
            }
        }
        else {
            return false;
        }

        return result;
    }


    @Override
    public void onFrame(int textureId, long timeStampNs, float[] transformMatrix) {

        if (encoder != null && encoder.isState(2)) {
            File outputFile = new File(outputPath);
            encoder.startRecording2(new TextureMovieEncoder.EncoderConfig(outputFile, width, height, bitRate, frameRate, EGL14.eglGetCurrentContext(), timeStampNs, callback));
            encoder.listener = frameListener;
        }

        if (encoder != null && encoder.isState(1)) {
            // hand the texture id to the encoder thread once it is ready
            TextureMovieEncoder textureEncoder = encoder;
            boolean ready;
            synchronized (textureEncoder.startLock) {
                ready = textureEncoder.ready;
            }
            if (ready) {
                textureEncoder.handler.sendMessage(textureEncoder.handler.obtainMessage(3, textureId, 0, null));
            }

            TextureMovieEncoder frameEncoder = encoder;
            synchronized (frameEncoder.startLock) {
                if (!frameEncoder.ready) {
                    return;
                }
            }
            // A null matrix is replaced by a 16-element all-zero array, so the message always
            // carries one.
            if (transformMatrix == null) {
                transformMatrix = new float[16];
            }
            // A frame with a zero timestamp is logged and not posted, although its texture id
            // message was already sent above.
            if (timeStampNs == 0L) {
                FileLogger.getInstance().warn("TextureMovieEncoder", "HEY: got SurfaceTexture with timestamp of zero");
            } else {
                // the timestamp is passed as its high and low 32 bits
                frameEncoder.handler.sendMessage(frameEncoder.handler.obtainMessage(2, (int) (timeStampNs >> 32), (int) timeStampNs, transformMatrix));
            }
        }
    }

    /**
     * A non-null listener reaches the encoder only when onFrame starts recording, while null
     * detaches it from an existing encoder at once.
     */
    public void setFrameListener(TextureMovieEncoder.EncoderListener encoderListener) {
        this.frameListener = encoderListener;
        if (this.frameListener == null && encoder != null) {
            encoder.listener = null;
        }
    }

    /**
     * 设置是否编码压缩声音，主要用于调节静音
     *
     * @param flag
     */
    public void setEncodingEnabled(boolean flag) {
        // Does nothing without an encoder; the flag goes to the audio thread's mixEnabled if there
        // is one, otherwise to the encoder's musicMixing.
        if (encoder != null) {
            if (encoder.audioThread != null) {
                encoder.audioThread.mixEnabled = flag;
            } else {
                encoder.musicMixing = flag;
            }
        }
    }
}
