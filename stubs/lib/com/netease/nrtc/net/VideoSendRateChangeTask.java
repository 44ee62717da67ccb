// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class VideoSendRateChangeTask implements Runnable {
    private final NetEngine engine;
    private final int bitrateKbps;
    private final int fps;
    private final float scale;

    VideoSendRateChangeTask(NetEngine engine, int bitrateKbps, int fps, float scale) {
        this.engine = engine;
        this.bitrateKbps = bitrateKbps;
        this.fps = fps;
        this.scale = scale;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onVideoSendRateChanged(bitrateKbps, fps, scale);
        }
    }
}
