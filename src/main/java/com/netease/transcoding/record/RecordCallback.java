/*
 * Callbacks for first frame, errors, capture stop and camera switches.
 */
package com.netease.transcoding.record;

public interface RecordCallback {
  void onFirstFrame();

  void onError(String error);

  void onCapturerStopped();

  //摄像头切换回调
  void onCameraSwitched(boolean isFront);

}
