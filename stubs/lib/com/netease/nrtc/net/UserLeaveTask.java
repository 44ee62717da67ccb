// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class UserLeaveTask implements Runnable {
    private final NetEngine engine;
    private final long id;
    private final int event;

    UserLeaveTask(NetEngine engine, long id, int event) {
        this.engine = engine;
        this.id = id;
        this.event = event;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onUserLeft(id, event);
        }
    }
}
