// Stand-in for a piece of the short-video SDK (engine, not rebuilt).
package com.netease.transcoding.record.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;

/**
 * Decodes a music file to PCM with the platform's MediaExtractor and MediaCodec; MusicPlayer
 * drives the codec and reads pcmData (and monoData for stereo files).
 */
public class AudioFileDecoder {
    public MediaExtractor extractor;
    public MediaCodec codec;
    public boolean inputDone;
    public boolean outputDone;
    public boolean hasOutput;
    public byte[] pcmData;
    public byte[] monoData;
    private int channelCount = 1;

    public boolean open(String path) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            return start();
        } catch (Exception e) {
            release();
            return false;
        }
    }

    public boolean open(FileDescriptor fd, long offset, long length) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(fd, offset, length);
            return start();
        } catch (Exception e) {
            release();
            return false;
        }
    }

    private boolean start() throws Exception {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                return true;
            }
        }
        return false;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void seekTo(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        if (codec != null) {
            codec.flush();
        }
        inputDone = false;
        outputDone = false;
        hasOutput = false;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /** Keeps the left channel of 16-bit interleaved stereo PCM. */
    public static byte[] toMono(int channels, byte[] pcm) {
        if (channels != 2 || pcm == null) {
            return pcm;
        }
        byte[] mono = new byte[pcm.length / 2];
        for (int i = 0, j = 0; i + 3 < pcm.length; i += 4, j += 2) {
            mono[j] = pcm[i];
            mono[j + 1] = pcm[i + 1];
        }
        return mono;
    }
}
