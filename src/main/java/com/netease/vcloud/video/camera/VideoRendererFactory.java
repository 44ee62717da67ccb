/*
 * Unconditionally creates a Camera1Capturer from the facing flag, playback listener and
 * segmentation flag.
 */
package com.netease.vcloud.video.camera;

import com.netease.vcloud.video.capture.Camera1Capturer;

public class VideoRendererFactory {

    public static VideoRenderer createRenderer(boolean front, VideoView.PlaybackListener playbackListener, boolean enableSegmentation) {
        return new Camera1Capturer(front, playbackListener, enableSegmentation);
    }
}
