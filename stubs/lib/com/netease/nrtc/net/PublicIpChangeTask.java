// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class PublicIpChangeTask implements Runnable {
    private final NetEngine engine;
    private final String ip;
    private final boolean isPublic;

    PublicIpChangeTask(NetEngine engine, String ip, boolean isPublic) {
        this.engine = engine;
        this.ip = ip;
        this.isPublic = isPublic;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onPublicIpChanged(ip, isPublic);
        }
    }
}
