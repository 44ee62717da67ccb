/*
 * Receives each processed frame as a texture id, timestamp and transform matrix.
 */
package com.netease.transcoding.record;

public interface FrameListener {
  void onFrame(int textureId, long timestamp, float[] transformMatrix);
}
