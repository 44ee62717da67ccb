/*
 * Receives camera-switch messages from the video view: errors are only logged, while a finished
 * switch passes the new facing to the manager's callback, if one is set, and sets the manager's
 * skipFrames to 2.
 */
package com.netease.transcoding.record;

import com.netease.transcoding.util.FileLogger;
import com.netease.vcloud.video.camera.VideoView;

/**
 * Handles camera-switch results.
 */
final class CameraSwitchListener implements VideoView.MessageListener {
  /**
   * Shared with the manager: this listener writes the manager's skipFrames field and reads its
   * callback.
   */
  final VideoManager manager;

  CameraSwitchListener(VideoManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onMessage(String error) {
    FileLogger.getInstance()
        .info("VideoManager", "switchCamera error: " + error);
  }

  @Override
  public final void onStateChanged(boolean frontCamera) {
    if (this.manager.callback != null) {
      this.manager.callback.onCameraSwitched(frontCamera);
    }
    // Drops the next two frames, which follow the switch and are black.
    this.manager.skipFrames = 2;
    FileLogger.getInstance()
        .info("VideoManager", "switchCamera done isFrontCamera: " + frontCamera);
  }
}
