// Stand-in for the NRTC SDK's video renderer interface (RTC media engine, not rebuilt).
package com.netease.nrtc.video.render;

/**
 * Receives the frames of one stream (local capture or a remote user) from the engine.
 */
public interface IVideoRender {
    void renderFrame(I420Buffer frame);
}
