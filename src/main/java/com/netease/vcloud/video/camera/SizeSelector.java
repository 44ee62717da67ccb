/*
 * Chooses a camera preview size or frame-rate range for a requested video. Both size methods sort
 * the caller's list in place by ascending area and scan from the smallest, so the first match is
 * the smallest acceptable size. When nothing fits they fall back to the last, largest entry, so
 * the list must be non-empty or get(size() - 1) throws.
 */
package com.netease.vcloud.video.camera;

import com.netease.vcloud.video.capture.PreviewSize;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 预览尺寸选择器，提供按不同条件选择目标尺寸的方法。
 */
public class SizeSelector {

    /**
     * 获取宽高不小于给定视频且宽高比相同的预览尺寸（如果存在），否则获取宽高不小于给定视频且面积最小的预览尺寸，都不存在时返回面积最大的预览尺寸。
     * @param previewSizes 摄像头可支持的预览尺寸列表。
     * @param targetWidth 目标视频宽度
     * @param targetHeight 目标视频高度
     * @return 预览尺寸。
     */
    public static PreviewSize selectAspectMatchedSize(List<PreviewSize> previewSizes, int targetWidth, int targetHeight) {
        // Example for a 640x480 target with 320x240, 800x480, 1280x720 and 1280x960: the first
        // pass returns 1280x960, the only 4:3 size that fits.
        Collections.sort(previewSizes, new AreaAscComparator());

        Iterator sameRatioIterator = previewSizes.iterator();

        PreviewSize previewSize;
        //同宽高比，率先返回
        while(sameRatioIterator.hasNext()) {
            previewSize = (PreviewSize)sameRatioIterator.next();
            if(previewSize.width() >= targetWidth && previewSize.height() >= targetHeight && (float)previewSize.width() * 1.0F / (float)previewSize.height() == (float)targetWidth * 1.0F /(float)targetHeight) {
                return previewSize;
            }
        }

        //面积最小，可能比例不协调
        Iterator<PreviewSize> largerIterator = previewSizes.iterator();
        // Ratios above use exact float equality; when no ratio matches, this pass would return
        // 800x480 in the example above.
        while(largerIterator.hasNext()) {
            previewSize = largerIterator.next();
            if(previewSize.width() >= targetWidth && previewSize.height() >= targetHeight) {
                return previewSize;
            }
        }

        return previewSizes.get(previewSizes.size() - 1);
    }

    /**
     * 获取宽高不小于给定视频且面积最小的预览尺寸，不存在时返回面积最大的预览尺寸。
     * @param previewSizes 摄像头可支持的预览尺寸列表。
     * @param targetWidth 目标视频宽度
     * @param targetHeight 目标视频高度
     * @return 预览尺寸。
     */
    public static PreviewSize selectFirstLargerSize(List<PreviewSize> previewSizes, int targetWidth, int targetHeight) {
        Collections.sort(previewSizes, new AreaComparator());

        Iterator iterator = previewSizes.iterator();

        PreviewSize previewSize;
        while(iterator.hasNext()) {
            previewSize = (PreviewSize)iterator.next();
            if(previewSize.width() >= targetWidth && previewSize.height() >= targetHeight) {
                return previewSize;
            }
        }

        return previewSizes.get(previewSizes.size() - 1);
    }

    /**
     * 获取一个和指定帧率最接近的帧率范围。
     * @param supportedFpsRanges 摄像头可支持的帧率范围列表
     * @param target_fps 帧率
     * @return 帧率范围
     */
    public static VideoFormat.FpsRange selectClosestFpsRange(List<VideoFormat.FpsRange> supportedFpsRanges, int target_fps) {
        VideoFormat.FpsRange closestRange = null;
        // FpsRange values are in thousandths of a frame per second, so 30 fps becomes 30000.
        int target_range = target_fps * 1000;
        //较大的初始值
        int currentResult = 100 * target_range;
        Iterator iterator = supportedFpsRanges.iterator();

        while(iterator.hasNext()) {
            VideoFormat.FpsRange fpsRange = (VideoFormat.FpsRange)iterator.next();
            // The score sums both ends' distance from the target: for 30 fps, [15000,30000] scores
            // 15000 and [30000,30000] scores 0 and wins; ties keep the earlier range.
            int max = Math.abs(target_range - fpsRange.min) + Math.abs(target_range - fpsRange.max);
            if(max < currentResult) {
                currentResult = max;
                closestRange = fpsRange;
            }
        }

        // Null for an empty list, or when target_fps is 0, since no score is below an initial 0.
        return closestRange;
    }

}
