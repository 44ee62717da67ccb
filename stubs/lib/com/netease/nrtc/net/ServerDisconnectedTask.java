// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class ServerDisconnectedTask implements Runnable {
    private final NetEngine engine;
    private final int reason;

    ServerDisconnectedTask(NetEngine engine, int reason) {
        this.engine = engine;
        this.reason = reason;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onServerDisconnected(reason);
        }
    }
}
