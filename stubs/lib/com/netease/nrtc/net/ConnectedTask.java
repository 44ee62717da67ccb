// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class ConnectedTask implements Runnable {
    private final NetEngine engine;
    private final rtc_parameter param;

    ConnectedTask(NetEngine engine, rtc_parameter param) {
        this.engine = engine;
        this.param = param;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onConnected(param);
        }
    }
}
