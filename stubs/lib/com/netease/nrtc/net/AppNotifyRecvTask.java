// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class AppNotifyRecvTask implements Runnable {
    private final NetEngine engine;
    private final byte[] data;
    private final long type;

    AppNotifyRecvTask(NetEngine engine, byte[] data, long type) {
        this.engine = engine;
        this.data = data;
        this.type = type;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onAppNotifyReceived(data, type);
        }
    }
}
