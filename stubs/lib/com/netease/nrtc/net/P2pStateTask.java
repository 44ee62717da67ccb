// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class P2pStateTask implements Runnable {
    private final NetEngine engine;
    private final int state;

    P2pStateTask(NetEngine engine, int state) {
        this.engine = engine;
        this.state = state;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onP2pStateChanged(state);
        }
    }
}
