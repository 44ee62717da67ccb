/*
 * Receives slices of captured audio together with their sample rate and channel count.
 */
package com.netease.transcoding.record;

/**
 * Callback for audio recording
 */
public interface AudioCaptureListener {
    void onAudioCapture(byte[] buffer, int offset, int length,
                        int sampleRate, int channels);
}
