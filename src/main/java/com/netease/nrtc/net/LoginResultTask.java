/*
 * Delivers a login result, possibly null, to the engine's listener when the posted task runs,
 * skipping it if no listener is set.
 */
package com.netease.nrtc.net;

final class LoginResultTask implements Runnable {
	private final NetEngine engine;
	private final auth_result result;

	LoginResultTask(NetEngine engine, auth_result result) {
		this.engine = engine;
		this.result = result;
	}

	@Override
	public final void run() {
		NetEngine engine = this.engine;
		auth_result result = this.result;
		if (engine.listener != null) {
			engine.listener.onLogin(result);
		}
	}
}
