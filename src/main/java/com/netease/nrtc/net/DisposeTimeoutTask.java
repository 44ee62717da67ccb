/*
 * Forces disposal once the dispose poll takes too long: it raises logout-finished, disposes, then
 * quits and clears the dispose handler's thread.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.Trace;

final class DisposeTimeoutTask implements Runnable {
	private final NetEngine engine;

	DisposeTimeoutTask(NetEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		NetEngine engine = this.engine;
		Trace.warn("NetEngine", "net dispose timeout!");
		engine.cb_logout_finish_callback();
		engine.dispose();
		engine.disposeHandler.getLooper().quit();
		engine.disposeHandler = null;
	}
}
