/*
 * Static helpers that turn Camera 1 API results into this package's value types and answer simple
 * camera queries about count and facing.
 */
package com.netease.vcloud.video.capture;

import android.hardware.Camera;

import com.netease.vcloud.video.camera.VideoFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils for the Android Camera 1 API.
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    /**
     * Builds a new list in the input order; an empty input gives an empty list and a null input
     * throws.
     */
    static List<PreviewSize> toPreviewSizes(List<Camera.Size> sizes) {
        List<PreviewSize> previewSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            previewSizes.add(new PreviewSize(size.width, size.height));
        }

        return previewSizes;
    }

    /**
     * Each array must hold at least two ints, since index 0 and then index 1 go to FpsRange in
     * that order; a shorter array throws.
     */
    static List<VideoFormat.FpsRange> toFrameSizes(List<int[]> ranges) {
        List<VideoFormat.FpsRange> fpsRanges = new ArrayList<>();
        for (int[] range : ranges) {
            fpsRanges.add(new VideoFormat.FpsRange(range[0], range[1]));
        }

        return fpsRanges;
    }

    /**
     * Obtain the number of cameras on the device.
     */
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Back-facing and any other facing value give false.
     */
    static boolean isFrontFacing(Camera.CameraInfo cameraInfo) {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
