/*
 * Wraps one Android MediaRecorder. startRecord configures and starts a fresh recorder and keeps it
 * only if starting succeeds. completeRecord stops and releases it, and the amplitude getter reads
 * it while it is held.
 */
package com.netease.nimlib.sdk.media.record;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to an AAC file.
 */
public class AudioRecorder {

    private MediaRecorder recorder;

    public boolean startRecord(String path) {
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
            // Assigned only after start succeeds, so a failed setup never leaves a half-prepared
            // recorder in the field.
            recorder = r;
            return true;
        } catch (IOException | RuntimeException e) {
            r.release();
            return false;
        }
    }

    public void completeRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            // Runs even when stop threw, so the recorder is always freed and the field cleared
            // before the next start.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The highest amplitude since the last call, 0 when not recording.
     */
    public int getCurrentRecordMaxAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }
}
