// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class AudioSendRateChangeTask implements Runnable {
    private final NetEngine engine;
    private final int rate;

    AudioSendRateChangeTask(NetEngine engine, int rate) {
        this.engine = engine;
        this.rate = rate;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onAudioSendRateChanged(rate);
        }
    }
}
