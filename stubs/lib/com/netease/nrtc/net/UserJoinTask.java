// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class UserJoinTask implements Runnable {
    private final NetEngine engine;
    private final long id;
    private final user_info info;

    UserJoinTask(NetEngine engine, long id, user_info info) {
        this.engine = engine;
        this.id = id;
        this.info = info;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onUserJoined(id, info);
        }
    }
}
