// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Delivers one Netlib callback to the engine listener on the callback thread; nothing is
 * delivered when the listener is null at run time.
 */
final class SendFrequencyChangeTask implements Runnable {
    private final NetEngine engine;
    private final int frequency;

    SendFrequencyChangeTask(NetEngine engine, int frequency) {
        this.engine = engine;
        this.frequency = frequency;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onSendFrequencyChanged(frequency);
        }
    }
}
