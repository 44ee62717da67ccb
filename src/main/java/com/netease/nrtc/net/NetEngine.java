/*
 * Wraps a Netlib handle and drives its lifecycle: init creates the handle, login and logout open
 * and close a session, and dispose frees the handle. Every call into netlib from this class is
 * made under the shared lock and is gated on the initialized flag or, for per-session queries, on
 * loggedIn. Callbacks from netlib arrive through the net_callback methods. Media callbacks go
 * straight to the listener on the calling thread, while most others are wrapped in a Runnable and
 * posted to the TaskPoster handler. Dispose while logged in is asynchronous: it logs out and
 * relies on a helper thread to call dispose again until the logout-finished callback clears
 * loggedIn.
 */
package com.netease.nrtc.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.TaskPoster;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetEngine implements net_callback {
	/**
	 * Receives every event; each use is null-checked, so a null listener just drops events.
	 */
	EngineListener listener;
	/**
	 * True only while a nonzero netlib handle exists; read and written under lock.
	 */
	private boolean initialized = false;
	/**
	 * Set from login's return value, then overwritten by cb_login and cleared by
	 * cb_logout_finish_callback. Those callbacks update it outside the lock, hence the atomic.
	 */
	public AtomicBoolean loggedIn = new AtomicBoolean(false);
	/**
	 * Set on every login attempt and cleared by logout; relogin needs it true.
	 */
	private AtomicBoolean loginFlag = new AtomicBoolean(false);
	/**
	 * Set once logout has been sent, so repeated logout calls reach netlib only once per login.
	 * relogin refuses while it is true.
	 */
	private AtomicBoolean logoutFlag = new AtomicBoolean(false);
	public Netlib netlib = new Netlib();
	/**
	 * Reused for every call to its getter, which resets and refills the same instance, so callers
	 * see it overwritten by the next query.
	 */
	private NetSessionInfo sessionInfo = new NetSessionInfo();
	private NetTxStats txStats = new NetTxStats();
	private NetRxStats rxStats = new NetRxStats();
	private VideoJitterStats videoJitterStats = new VideoJitterStats();
	/**
	 * Guards netlib calls and the initialized flag; public, so outside code can hold it across
	 * several engine calls.
	 */
	public final Object lock = new Object();
	/**
	 * Non-null only while the dispose poll thread is alive; DisposeChecker or DisposeTimeoutTask
	 * quits its looper and sets it back to null.
	 */
	Handler disposeHandler;

	public NetEngine(EngineListener listener) {
		this.listener = listener;
	}

	// Retries the post once if the first attempt fails.
	private static boolean postTask(Runnable task) {
		return !TaskPoster.getHandler().post(task) ? TaskPoster.getHandler().post(task) : true;
	}

	/**
	 * Returns true if the handle was created now or already exists. Trace.start here is paired
	 * with Trace.stop on failure or in dispose.
	 */
	public final boolean init() {
		boolean result = false;
		synchronized (lock) {
			if (!this.initialized) {
				Trace.start();
				// Flags are reset so state left by an earlier session cannot carry into the new
				// handle.
				this.loggedIn.set(false);
				this.loginFlag.set(false);
				this.logoutFlag.set(false);
				this.netlib.handle = this.netlib.create(this);
				// A zero handle means creation failed; initialized stays false and tracing is
				// stopped below.
				this.initialized = this.netlib.handle != 0;
				Trace.info("NetEngine", "net engine init -> " + this.initialized);
				if (this.initialized) {
					result = true;
				} else {
					Trace.stop();
				}
			} else {
				Trace.info("NetEngine", "net engine is already init!");
				return this.initialized;
			}
		}

		return result;
	}

	/**
	 * Returns true only when netlib reports 0; when not initialized it logs a warning and returns
	 * false without calling netlib.
	 */
	public final boolean setRtcMode(int mode) {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				Trace.info("NetEngine", "set rtc mode " + mode);
				if (this.netlib.setMode(this.netlib.handle, mode) == 0) {
					result = true;
				}
			} else {
				Trace.warn("NetEngine", "set rtc mode warning");
			}
			return result;
		}
	}

	public final boolean setAudience(boolean isAudience) {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				Trace.info("NetEngine", "set audience " + isAudience);
				if (this.netlib.setAudience(this.netlib.handle, isAudience) == 0) {
					result = true;
				}
			} else {
				Trace.warn("NetEngine", "set audience warning");
			}
			return result;
		}
	}

	/**
	 * When not logged in, netlib is not queried and the freshly reset object is returned. A netlib
	 * error is only logged, and the object is still returned.
	 */
	public final NetTxStats getTxStats() {
		synchronized (lock) {
			this.txStats.reset();
			if (this.loggedIn.get() && this.netlib.getTxStats(this.netlib.handle, this.txStats) != 0) {
				Trace.warn("NetEngine", "get net stats error");
			}
			return this.txStats;
		}
	}

	public final NetSessionInfo getSessionInfo() {
		synchronized (lock) {
			this.sessionInfo.reset();
			if (this.loggedIn.get() && this.netlib.sessionInfo(this.netlib.handle, this.sessionInfo) != 0) {
				Trace.warn("NetEngine", "get net session info error");
			}
			return this.sessionInfo;
		}
	}

	/**
	 * Same reset-then-fill pattern as getTxStats, keyed by senderId.
	 */
	public final NetRxStats getRxStats(long senderId) {
		synchronized (lock) {
			this.rxStats.reset();
			if (this.loggedIn.get() && this.netlib.getRxStats(this.netlib.handle, senderId, this.rxStats) != 0) {
				Trace.warn("NetEngine", "get net remote stat info error");
			}
			return this.rxStats;
		}
	}

	public final VideoJitterStats getVideoJitterStats(long id) {
		synchronized (lock) {
			this.videoJitterStats.reset();
			if (this.loggedIn.get()
					&& this.netlib.getVideoJitterStats(this.netlib.handle, id, this.videoJitterStats) != 0) {
				Trace.warn("NetEngine", "get video jitter stat error");
			}
			return this.videoJitterStats;
		}
	}

	/**
	 * Needs an active login, not just init, and returns true only when netlib returns 0.
	 */
	public final boolean requestKeyFrame(long id) {
		boolean result = false;
		Trace.info("NetEngine", "request key frame:" + id);
		synchronized (lock) {
			if (this.loggedIn.get()) {
				if (this.netlib.requestKeyFrame(this.netlib.handle, id) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "request key frame error, not logined!");
			}
			return result;
		}
	}

	/**
	 * disableVideoJitter takes only the uid, not the handle; result is true only on 0.
	 */
	public final boolean stopVideoReceiving(long uid) {
		Trace.info("NetEngine", "stop video receiving:" + uid);
		synchronized (lock) {
			boolean ret = false;
			if (this.loggedIn.get()) {
				if (this.netlib.disableVideoJitter(uid) == 0) {
					ret = true;
				}
				Trace.info("NetEngine", "stop video receiving res:" + ret);
			} else {
				Trace.error("NetEngine", "stop video receiving error, not logined!");
			}
			return ret;
		}
	}

	public final boolean startVideoReceiving(long uid) {
		Trace.info("NetEngine", "start video receiving:" + uid);
		synchronized (lock) {
			boolean ret = false;
			if (this.loggedIn.get()) {
				if (this.netlib.enableVideoJitter(uid) == 0) {
					ret = true;
				}
				Trace.info("NetEngine", "start video receiving res:" + ret);
			} else {
				Trace.error("NetEngine", "start video receiving error, not logined!");
			}
			return ret;
		}
	}

	/**
	 * Returns true once the handle is gone or was never created. While logged in it returns false:
	 * it starts the poll thread, sends logout(0, 0, 0), and leaves the real disposal to a later
	 * call. For example, DisposeChecker calls dispose at 50 ms and every 50 ms after. Once
	 * cb_logout_finish_callback clears loggedIn, the next call takes the else branch, frees the
	 * handle and returns true. If that never happens, DisposeTimeoutTask forces it at 2000 ms.
	 */
	public final boolean dispose() {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.loggedIn.get()) {
					// Log out first; poll until disposal completes and force it after a timeout.
					if (disposeHandler == null) {
						Trace.info("NetEngine", "net engine dispose checker start");
						HandlerThread handlerThread = new HandlerThread("nrtc_check");
						handlerThread.start();
						disposeHandler = new Handler(handlerThread.getLooper());
						disposeHandler.postDelayed(new DisposeChecker(this), 50);
						disposeHandler.postDelayed(new DisposeTimeoutTask(this), 2000);
					}
					// Only the first logout per login reaches netlib, since logoutFlag blocks the
					// rest.
					logout(0, 0, 0);
				} else {
					int dispose_ret = this.netlib.dispose(this.netlib.handle);
					// Reset to 0, the same value init treats as a failed create.
					this.netlib.handle = 0;
					Trace.info("NetEngine", "dispose result " + dispose_ret);
					Trace.stop();
					this.initialized = false;
				}
			} else {
				Trace.warn("NetEngine", "dispose warning, not initialized!");
			}
			// Also true on the not-initialized warning path, so disposing twice reports success.
			if (!this.initialized) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns loggedIn, which is true right away when netlib.login returns 0. cb_login may later
	 * overwrite it from the server's code. When already logged in it warns and returns true
	 * without calling netlib.
	 */
	public final boolean login(net_config config) {
		synchronized (lock) {
			if (this.initialized) {
				if (this.loggedIn.get()) {
					Trace.warn("NetEngine", "login warning, already logined!");
				} else {
					int ret = this.netlib.login(this.netlib.handle, config);
					// The config's log lines are written after the call, followed by the return
					// code.
					String[] loginParams = config.toLog();
					int length = loginParams.length;
					for (int i = 0; i < length; i++) {
						Trace.info("NetEngine", loginParams[i]);
					}
					Trace.info("NetEngine", "login -> " + ret);
					// The flags are set whatever ret is, so relogin is allowed even after a login
					// call that returned nonzero.
					this.logoutFlag.set(false);
					this.loginFlag.set(true);
					this.loggedIn.set(ret == 0);
				}
			} else {
				Trace.error("NetEngine", "login error, not initialized!");
			}
			return this.loggedIn.get();
		}
	}

	/**
	 * Allowed only between a login attempt and the next logout; returns true only when netlib
	 * returns 0.
	 */
	public final boolean relogin() {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized && this.loginFlag.get() && !this.logoutFlag.get()) {
				int ret = this.netlib.relogin(this.netlib.handle);
				Trace.info("NetEngine", "relogin -> " + ret);
				if (ret == 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Needs only init, not login; true only on a netlib return of 0.
	 */
	public final boolean setLiveUrl(String url) {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setLiveUrl(this.netlib.handle, url) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set live url error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * The arguments are logged as freeze, gap and timeout and passed to netlib unchanged. When
	 * initialized but not logged in, it raises the logout-finished callback at once, so listeners
	 * still get onLogoutFinished.
	 */
	public final void logout(int mode, int freq, int timeout) {
		Trace.info("NetEngine", "logout, freeze:" + mode + ", gap:" + freq + ", timeout:" + timeout);
		synchronized (lock) {
			if (this.initialized) {
				if (this.loggedIn.get()) {
					if (!this.logoutFlag.get()) {
						this.netlib.logout(this.netlib.handle, mode, freq, timeout);
						Trace.info("NetEngine", "logout -> OK");
						this.logoutFlag.set(true);
						this.loginFlag.set(false);
					}
				} else {
					Trace.warn("NetEngine", "logout warning, not logined!");
					// Called while holding lock; the callback only sets loggedIn and posts a task,
					// so it does not re-enter netlib.
					cb_logout_finish_callback();
				}
			} else {
				Trace.warn("NetEngine", "logout warning, not initialized!");
			}
		}
	}

	/**
	 * Returns 0 when not initialized; otherwise netlib's count is returned as is.
	 */
	public final long getTrafficRx() {
		long rxTraffic = 0;
		synchronized (lock) {
			if (this.initialized) {
				rxTraffic = this.netlib.trafficRx(this.netlib.handle);
			}
		}
		return rxTraffic;
	}

	public final long getTrafficTx() {
		long txTraffic = 0;
		synchronized (lock) {
			if (this.initialized) {
				txTraffic = this.netlib.trafficTx(this.netlib.handle);
			}
		}
		return txTraffic;
	}

	public final boolean setNetType(int type) {
		Trace.info("NetEngine", "set net type:" + type);
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setNetType(this.netlib.handle, type) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set net type error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * All four values go to netlib unchanged; true only on a return of 0.
	 */
	public final boolean setAudioBitrateAndRttThreshold(int bitrateMax, int bitrateMin, int rttMax, int rttMin) {
		Trace.info("NetEngine", "set audio bitrate threshold and rtt, max:" + bitrateMax + " kbps, min:" + bitrateMin
				+ " kbps, rtt_max:" + rttMax + ", rtt_min:" + rttMin);
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setAudioRateAndRttThreshold(this.netlib.handle, bitrateMax, bitrateMin, rttMax,
						rttMin) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set audio bitrate and rtt error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * Only a maximum is exposed; the minimum is always sent as -1.
	 */
	public final boolean setVideoBitrateThreshold(int bitrateMax) {
		Trace.info("NetEngine", "set video bitrate threshold, max:" + bitrateMax + " kbps, min:-1 kbps");
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setVideoRateThreshold(this.netlib.handle, bitrateMax, -1) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set video bitrate error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * Unlike the other setters, any non-negative netlib return counts as success.
	 */
	public final boolean setVideoQuality(int quality) {
		Trace.info("NetEngine", "set video quality:" + quality);
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setVideoQuality(this.netlib.handle, quality) >= 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set video quality error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * The log labels differ from the parameter names; the values are logged positionally.
	 * enableMusic itself is not passed to netlib. When true it only forces audioProfile to 0, so
	 * for example profile 3 with enableMusic true is sent as 0.
	 */
	public final boolean setQosParams(int videoQscale, int videoQmin, int maxFs, int audioProfile,
			boolean audioStereo, int videoProfile, int videoSendRateReduceMode, int onlyAudioMode,
			boolean enableMusic) {
		Trace.info("NetEngine", "set qos, video encode mode：" + videoQscale + ", video encode codec:" + videoQmin
				+ ", net:" + maxFs + ", audio profile:" + audioProfile + ", audio fullBand:" + audioStereo
				+ ", video bitrate mode:" + videoProfile + ", turn off video: " + videoSendRateReduceMode
				+ ", min keep audio mode: " + onlyAudioMode + ", music qos rollback: " + enableMusic);
		if (enableMusic) {
			audioProfile = 0;
		}
		// Starts true and is cleared on a nonzero netlib return or when not initialized.
		boolean result = true;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setQosParams(this.netlib.handle, videoQscale, videoQmin, maxFs, audioProfile,
						audioStereo, videoProfile, videoSendRateReduceMode, onlyAudioMode) != 0) {
					result = false;
				}
			} else {
				result = false;
				Trace.error("NetEngine", "set video qos params error, not initialized!");
			}
			return result;
		}
	}

	public final boolean setVideoRealBitrate(int bitrate) {
		boolean result = false;
		synchronized (lock) {
			if (this.initialized) {
				if (this.netlib.setVideoRealBitrate(this.netlib.handle, bitrate) == 0) {
					result = true;
				}
			} else {
				Trace.error("NetEngine", "set video real bitrate error, not initialized!");
			}
			return result;
		}
	}

	/**
	 * Falls back to 800 when not initialized or when netlib returns 0 or less. For example, a
	 * netlib result of -1 is logged and replaced by 800, while 600 is returned as is.
	 */
	public final int getVideoDefaultBitrate(int w, int h, int fps, int frameSize) {
		int bitrate = 800;
		synchronized (lock) {
			if (this.initialized) {
				bitrate = this.netlib.getVideoDefaultBitrate(this.netlib.handle, w, h, fps, frameSize);
				if (bitrate <= 0) {
					Trace.error("NetEngine", "get video default bitrate internal error!!!!");
					bitrate = 800;
				}
			} else {
				bitrate = 800;
				Trace.error("NetEngine", "get video default bitrate error, not initialized!");
			}
			return bitrate;
		}
	}

	/**
	 * Returns 1 when not initialized; otherwise netlib's value is returned unchecked.
	 */
	public final int getAudioJitterBufferSize() {
		int ret = 1;
		synchronized (lock) {
			if (this.initialized) {
				ret = this.netlib.getAudioJitterBufferSize(this.netlib.handle);
			} else {
				Trace.error("NetEngine", "get audio jitter size error, not initialized!");
			}

			return ret;
		}
	}

	/**
	 * Runs outside the lock on netlib's calling thread. loggedIn becomes true only when the string
	 * parses and its code is 200; a null result still reaches the listener through
	 * LoginResultTask. Like the other posting callbacks, it always returns 0 and only logs when
	 * posting fails.
	 */
	@Override
	public final int cb_login(String code) {
		Trace.info("NetEngine", "cb_login");
		auth_result result = auth_result.unflatten(code);
		if (result == null || result.code != 200) {
			this.loggedIn.set(false);
		} else {
			this.loggedIn.set(true);
		}
		if (!postTask(new LoginResultTask(this, result))) {
			Trace.error("NetEngine", "cb_login post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_live(int code) {
		Trace.info("NetEngine", "cb_live: " + code);
		if (!postTask(new LiveStateTask(this, code))) {
			Trace.error("NetEngine", "cb_live post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_connected(String rtcParam) {
		Trace.info("NetEngine", "cb_connected");
		// The parsed parameter is passed on even if unflatten yields null; this code does not
		// check it.
		rtc_parameter param = rtc_parameter.unflatten(rtcParam);
		if (!postTask(new ConnectedTask(this, param))) {
			Trace.error("NetEngine", "cb_connected post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_user_join(long id, String isLeave) {
		Trace.info("NetEngine", "cb_user_join: id " + id + " , info " + isLeave);
		// The string argument is parsed as user_info, despite its name.
		user_info userInfo = user_info.unflatten(isLeave);
		if (!postTask(new UserJoinTask(this, id, userInfo))) {
			Trace.error("NetEngine", "cb_user_join post failed!!");
		}

		return 0;
	}

	@Override
	public final int cb_user_leave(long sessionId, int state) {
		Trace.info("NetEngine", "cb_user_leave: id " + sessionId + " , event " + state);
		if (!postTask(new UserLeaveTask(this, sessionId, state))) {
			Trace.error("NetEngine", "cb_user_leave post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_p2p_state(int code) {
		Trace.info("NetEngine", "cb_p2p_state: " + code);
		if (!postTask(new P2pStateTask(this, code))) {
			Trace.error("NetEngine", "cb_p2p_state post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_video_recv(byte[] frameData, long senderId, int width, int height, int extra) {
		if (this.listener != null) {
			this.listener.onVideoReceived(frameData, senderId, width, height);
		}
		return 0;
	}

	@Override
	public final int cb_request_I_frame(long id) {
		return 0;
	}

	@Override
	public final int cb_force_I_frame() {
		if (this.listener != null) {
			this.listener.onForceKeyFrame();
		}
		return 0;
	}

	@Override
	public final int cb_video_drop_frame(int first, int second) {
		if (this.listener != null) {
			this.listener.onVideoFrameDropped(first, second);
		}
		return 0;
	}

	@Override
	public final int cb_audio_recv(byte[] frameData, long senderId, int sampleCount, int sampleRate, int extra) {
		if (this.listener != null) {
			this.listener.onAudioReceived(frameData, senderId, sampleCount, sampleRate, extra);
		}
		return 0;
	}

	@Override
	public final int cb_server_disconnected(int reason) {
		Trace.info("NetEngine", "cb_server_disconnected: " + reason);
		if (!postTask(new ServerDisconnectedTask(this, reason))) {
			Trace.error("NetEngine", "cb_server_disconnected post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_peer_disconnected() {
		Trace.info("NetEngine", "cb_peer_disconnected");
		if (!postTask(new PeerDisconnectedTask(this))) {
			Trace.error("NetEngine", "cb_peer_disconnected post failed!!");
		}
		return 0;
	}

	/**
	 * No action; returns 0.
	 */
	@Override
	public final int cb_voice_disrecv_callback() {

		return 0;
	}

	@Override
	public final int cb_mode_change(int mode) {
		return 0;
	}

	@Override
	public final int cb_netstate_change(long id, int state, String param) {
		NetTxStats stats = NetTxStats.parse(param);
		if (!postTask(new NetStateChangeTask(this, id, state, stats))) {
			Trace.error("NetEngine", "cb_netstate_change post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_audio_key_change(long id, int key) {
		return 0;
	}

	@Override
	public final int cb_video_key_change(long id, int key) {
		return 0;
	}

	@Override
	public final int cb_protocal_incompatible(int version) {
		Trace.info("NetEngine", "cb_protocal_incompatible: " + version);
		if (!postTask(new ProtocolIncompatibleTask(this, version))) {
			Trace.error("NetEngine", "cb_protocal_incompatible post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_other_net_change(int reason) {
		Trace.info("NetEngine", "cb_other_net_change: " + reason);
		if (!postTask(new OtherNetChangeTask(this, reason))) {
			Trace.error("NetEngine", "cb_other_net_change post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_send_frequency_change_callback(int frequency) {
		Trace.info("NetEngine", "cb_send_frequency_change_callback: " + frequency);
		if (!postTask(new SendFrequencyChangeTask(this, frequency))) {
			Trace.error("NetEngine", "cb_send_frequency_change_callback post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_video_sendrate_change(int bitrateKbps, int width, float height) {
		Trace.debug("NetEngine", "cb_video_sendrate_change: " + bitrateKbps + "kbps, fps " + width + ",scale " + height);

		if (!postTask(new VideoSendRateChangeTask(this, bitrateKbps, width, height))) {
			Trace.error("NetEngine", "cb_video_sendrate_change post failed!!");
		}
		return 0;
	}

	/**
	 * Clearing loggedIn lets the next dispose poll free the handle. Besides netlib, logout and
	 * DisposeTimeoutTask call this directly.
	 */
	@Override
	public final int cb_logout_finish_callback() {
		Trace.info("NetEngine", "cb_logout_finish_callback");
		this.loggedIn.set(false);
		if (!postTask(new LogoutFinishTask(this))) {
			Trace.error("NetEngine", "cb_logout_finish_callback post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_app_notify_recv(byte[] data, long type) {
		byte[] newData = new byte[data.length];
		System.arraycopy(data, 0, newData, 0, data.length);

		if (!postTask(new AppNotifyRecvTask(this, newData, type))) {
			Trace.error("NetEngine", "cb_app_notify_recv post failed!!");
		}
		return 0;
	}

	@Override
	public final int cb_audio_sendrate_change(int rate) {
		Trace.info("NetEngine", "cb_audio_sendrate_change: " + rate + " kbps");

		if (!postTask(new AudioSendRateChangeTask(this, rate))) {
			Trace.error("NetEngine", "cb_audio_sendrate_change post failed!!");
		}
		return 0;
	}

	/**
	 * Maps netlib levels to trace levels: 0 to 3 go to error, 4 to warn, 5 and 6 to info, and 7 or
	 * any other value to debug. For example, level 4 is logged as a warning.
	 */
	@Override
	public final int cb_net_log(int level, String message) {
		switch (level) {
		case 0:
		case 1:
		case 2:
		case 3: {
			Trace.error("[VOIP]", message);
			break;
		}

		case 4: {
			Trace.warn("[VOIP]", message);
			break;
		}

		case 5:
		case 6: {
			Trace.info("[VOIP]", message);
			break;
		}

		case 7: {
			Trace.debug("[VOIP]", message);
			break;
		}
		default: {
			Trace.debug("[VOIP]", message);
			break;
		}
		}

		return 0;
	}

	@Override
	public final void cb_net_public_ip_change(String ip, boolean isPublic) {
		Trace.info("NetEngine", "cb_net_public_ip_change: " + ip + "@" + isPublic);
		if (!postTask(new PublicIpChangeTask(this, ip, isPublic))) {
			Trace.error("NetEngine", "cb_net_public_ip_change post failed!!");
		}
	}

	/**
	 * The video, audio, forced key frame and dropped frame events are called directly on netlib's
	 * thread. The other events are passed to tasks posted on the TaskPoster handler.
	 */
	public interface EngineListener {
		void onAudioSendRateChanged(int rate);

		void onSendFrequencyChanged(int frequency);

		void onLiveStateChanged(int code);

		void onVideoReceived(byte[] frameData, long senderId, int width, int height);

		void onForceKeyFrame();

		void onVideoSendRateChanged(int bitrateKbps, int fps, float scale);

		void onVideoFrameDropped(int first, int second);

		void onAudioReceived(byte[] frameData, long senderId, int sampleCount, int sampleRate, int extra);

		void onPeerDisconnected();

		void onUserLeft(long id, int event);

		void onUserJoined(long id, user_info info);

		void onLogin(auth_result result);

		void onConnected(rtc_parameter param);

		void onPublicIpChanged(String ip, boolean isPublic);

		void onNetStateChanged(long id, int state, NetTxStats stats);

		void onP2pStateChanged(int state);

		void onServerDisconnected(int reason);

		void onLogoutFinished();

		void onAppNotifyReceived(byte[] data, long type);

		void onOtherNetChanged(int type);

		void onProtocolIncompatible(int version);

	}
}
