/*
 * Describes a capture format: size, frame-rate range and pixel format. The pixel format starts as
 * 17 and is replaced by CodecCapability's preview format when it reports support. equals and
 * hashCode use only width, height and the range, so formats differing only in pixel format compare
 * equal.
 */
package com.netease.vcloud.video.camera;

import android.graphics.ImageFormat;

import com.netease.vcloud.video.capture.CodecCapability;

public class VideoFormat {
    public final int width;
    public final int height;
    /**
     * Frame-rate range in thousandths of a frame per second; equals, hashCode and toString
     * dereference it, so it must not be null.
     */
    public final FpsRange controller;
    private int format = 17; //默认格式 NV21

    public VideoFormat(int width, int height, FpsRange controller) {
        this.width = width;
        this.height = height;
        this.controller = controller;
        if(CodecCapability.isFormatSupported(0L)) {
            this.format = CodecCapability.getPreviewFormat();
        }
    }

    public int getFrameSize() {
        return calculateFrameSize(this.width, this.height, this.format);
    }

    public int getFormat() {
        return this.format;
    }

    private static int calculateFrameSize(int width, int height, int format) {
        if(format != 17) {
            throw new UnsupportedOperationException("Don\'t know how to calculate the frame size of non-NV21 image formats.");
        } else {
            // For NV21, getBitsPerPixel returns 12, so 640x480 gives 640 * 480 * 12 / 8 = 460800
            // bytes.
            return width * height * ImageFormat.getBitsPerPixel(format) / 8;
        }
    }

    public String toString() {
        // Example output: 640x480@[15.0:30.0].
        return this.width + "x" + this.height + "@" + this.controller;
    }

    public boolean equals(Object other) {
        if(!(other instanceof VideoFormat)) {
            return false;
        } else {
            VideoFormat that = (VideoFormat)other;
            return this.width == that.width && this.height == that.height && this.controller.equals(that.controller);
        }
    }

    public int hashCode() {
        byte one = 1;
        // Combines width, height and the range's hash, consistent with equals.
        int result = (this.width * 65497 + this.height) * 251 + one;
        result += this.controller.hashCode();
        return result;
    }

    public static class FpsRange {
        public int min;
        public int max;

        public FpsRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public String toString() {
            return "[" + (float)this.min / 1000.0F + ":" + (float)this.max / 1000.0F + "]";
        }

        public boolean equals(Object other) {
            if(!(other instanceof FpsRange)) {
                return false;
            } else {
                FpsRange that = (FpsRange)other;
                return this.min == that.min && this.max == that.max;
            }
        }

        public int hashCode() {
            byte one = 1;
            // Both ends feed the hash, matching equals.
            return one + 65537 * this.min + this.max;
        }
    }
}
