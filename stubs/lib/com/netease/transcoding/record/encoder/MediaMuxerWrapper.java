// Stand-in for the short-video SDK's muxer (the video encoder is a device, not rebuilt).
package com.netease.transcoding.record.encoder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output file of a recording. The stand-in writes the encoded samples it gets, one after
 * another, and closes the file when both encoders have released it.
 */
public class MediaMuxerWrapper {
    private final FileOutputStream out;
    private int users;

    public MediaMuxerWrapper(String path, boolean withAudio) throws IOException {
        out = new FileOutputStream(path);
        users = withAudio ? 2 : 1;
    }

    synchronized void writeSample(byte[] data, int length) {
        try {
            out.write(data, 0, length);
        } catch (IOException e) {
            // the recording stops writing
        }
    }

    synchronized void release() {
        if (--users <= 0) {
            try {
                out.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
