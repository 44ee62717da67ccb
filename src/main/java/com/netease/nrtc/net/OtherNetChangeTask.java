/*
 * Carries the other-net-change value from the engine callback to onOtherNetChanged, skipping it
 * when no listener is set.
 */
package com.netease.nrtc.net;

final class OtherNetChangeTask implements Runnable {
	private final NetEngine engine;
	private final int type;

	OtherNetChangeTask(NetEngine engine, int type) {
		this.engine = engine;
		this.type = type;
	}

	@Override
	public final void run() {
		NetEngine engine = this.engine;
		int type = this.type;
		if (engine.listener != null) {
			engine.listener.onOtherNetChanged(type);
		}
	}
}
