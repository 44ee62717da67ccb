// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class NetStateChangeTask implements Runnable {
    private final NetEngine engine;
    private final long id;
    private final int state;
    private final NetTxStats stats;

    NetStateChangeTask(NetEngine engine, long id, int state, NetTxStats stats) {
        this.engine = engine;
        this.id = id;
        this.state = state;
        this.stats = stats;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onNetStateChanged(id, state, stats);
        }
    }
}
