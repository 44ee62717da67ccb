/*
 * Carries an incompatible protocol version from the engine callback to onProtocolIncompatible,
 * skipping it when no listener is set.
 */
package com.netease.nrtc.net;

final class ProtocolIncompatibleTask implements Runnable {
	private final NetEngine engine;
	private final int code;

	ProtocolIncompatibleTask(NetEngine engine, int code) {
		this.engine = engine;
		this.code = code;
	}

	@Override
	public final void run() {
		NetEngine engine = this.engine;
		int code = this.code;
		if (engine.listener != null) {
			engine.listener.onProtocolIncompatible(code);
		}
	}
}
