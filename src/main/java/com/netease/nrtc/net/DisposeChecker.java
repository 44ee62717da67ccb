/*
 * Runs dispose again every 50 ms on the dispose handler, and once it succeeds quits that handler's
 * thread and clears it.
 */
package com.netease.nrtc.net;

final class DisposeChecker implements Runnable {
	final NetEngine engine;

	DisposeChecker(NetEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		if (this.engine.dispose()) {
			this.engine.disposeHandler.getLooper().quit();
			this.engine.disposeHandler = null;
		} else {
			this.engine.disposeHandler.postDelayed(this, 50);
		}
	}
}
