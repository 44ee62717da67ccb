/*
 * Drives sign-in, sign-out, reconnect and mode switching for the account session, and publishes
 * the outcome as a SessionResult through one MediatorLiveData. Login and registration requests go
 * through the requester. A result that carries credentials becomes a Session, which is saved in
 * the SessionStore and posted. reconnect restores the stored session, detach clears storage and
 * emits an unauthenticated result, and the bind check merges bound and master flags into the
 * current result. Most methods read the current value of stateLiveData, so calls made before any
 * value is set see no session.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.Endpoint;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.model.auth.SessionStore;
import com.netease.bima.core.profile.SessionProvider;
import com.netease.bima.core.proto.AuthRequest;
import com.netease.bima.core.proto.BindAppRequest;
import com.netease.bima.core.proto.GetSmsCode;
import com.netease.bima.core.proto.InviteExistsRequest;
import com.netease.bima.core.proto.LoginRequest;
import com.netease.bima.core.proto.RegisterSubmit;

import im.yixin.aacex.LiveDatas;

public class ConnectionManager {
	private final Context context;
	private final Repository requester;
	private final SessionStore sessionCache;
	private final SessionProvider.Gateway sessionGateway;
	private final MediatorLiveData<SessionResult> stateLiveData = LiveDatas.newMediatorLiveData();
	/**
	 * Set to true when a mode switch starts and reset to false by connectWith.
	 */
	private boolean pending;

	public ConnectionManager(Context context, Repository requester, SessionProvider provider) {
		this.context = context;
		this.requester = requester;
		this.sessionCache = provider.getAccountStore();
		this.sessionGateway = provider.getGateway();
	}

	public final LiveData<SessionResult> getStateLiveData() {
		return stateLiveData;
	}

	public final Session getCurrentSession() {
		// This is null before the first emission, and also when the current result holds no
		// session.
		SessionResult value = stateLiveData.getValue();
		return value != null ? value.getSession() : null;
	}

	public final void reconnect() {
		syncState();
	}

	public final LiveData<Resource> getUserInfo(String mobile) {
		return Resource.fromRequest(requester, new InviteExistsRequest(mobile));
	}

	public LiveData<Resource<String>> getRemoteValue(String mobile, String clientId, int type) {
		GetSmsCode request = new GetSmsCode(mobile, clientId, type);
		// The Resource data is the key taken from the GetSmsCode response, not the whole response.
		return Resource.fromRequest(requester, request,
				new Function<GetSmsCode, String>() {
					@Override
					public String apply(GetSmsCode input) {
						return extractKey(input);
					}

					public String extractKey(GetSmsCode result) {
						return result.getKey();
					}
				});
	}

	public final LiveData<Resource<Session>> connectWith(Endpoint.Input input) {
		pending = false;
		// Any input that is not a Session.Identity yields a null LiveData, so callers must check
		// for null before observing.
		return input instanceof Session.Identity ? connectIdentity((Session.Identity) input) : null;
	}

	public final LiveData<Resource<Boolean>> checkFlag(String appId, String accid) {
		return fetchCheck(appId, accid, currentSessionKind());
	}

	/**
	 * The anonymous subclass fixes the credentials captured when checkFlag was called, so a later
	 * session change does not affect this request. On success the callback merges the bound and
	 * master flags into the state. The mapped Boolean is isBound() on success and null on failure,
	 * so null means the request failed, which differs from false (not bound).
	 */
	private LiveData<Resource<Boolean>> fetchCheck(String appId, String accid, final Session.Account account) {
		BindAppRequest request = new BindAppRequest(appId, accid) {
			@Override
			protected Session.Account getCredentials() {
				return account;
			}
		};
		return Resource.fromRequest(requester, request,
				new Repository.Callback2<BindAppRequest>() {
					@Override
					public void onResult(BindAppRequest httpResult) {
						if (httpResult.getResult().isSuccess()) {
							updateState(httpResult.isBound(), httpResult.isMaster());
						}
					}
				},
				new Function<BindAppRequest, Boolean>() {
					@Override
					public Boolean apply(BindAppRequest input) {
						return toBoolean(input);
					}

					public Boolean toBoolean(BindAppRequest result) {
						return result.getResult().isSuccess() ? result.isBound() : null;
					}
				});
	}

	/**
	 * Gateway 0 does nothing. The current session is marked invalid and stored before the switch.
	 * requestReconnect(true) runs at once if there is no load data, otherwise after its first emission.
	 */
	public final void switchMode(int gateway) {
		if (gateway != 0) {
			pending = true;
			saveSession();
			// A missing gateway, or a gateway that returns no LiveData, skips the wait and
			// reconnects immediately.
			final LiveData<Void> state = sessionGateway != null ? sessionGateway.load(gateway) : null;
			if (state == null) {
				requestReconnect(true);
			} else {
				LiveDatas.observeOnce(state,
						new Observer<Void>() {
							@Override
							public void onChanged(Void v) {
								handleLoaded(v);
							}

							public void handleLoaded(Void v) {
								requestReconnect(true);
							}
						});
			}
		}
	}

	/**
	 * Does nothing when the provider supplied no gateway.
	 */
	public final void requestReconnect(boolean reconnect) {
		if (sessionGateway != null) {
			sessionGateway.requestReconnect(reconnect);
		}
	}

	public final Session detach() {
		return closeSession();
	}

	private LiveData<Resource<Session>> connectIdentity(Session.Identity inputObj) {
		AuthRequest request = null;
		switch (inputObj.getType()) {
			// Type 2 (Identity.create) logs in with the SMS code, type 1 (createLastLogin, with the
			// invite code) registers.
			case 1:
				request = new RegisterSubmit(inputObj);
				break;
			case 2:
				request = new LoginRequest(inputObj);
				break;
			default:
				break;
		}
		return LiveDatas.observeForever(loadSession(request));
	}

	private LiveData<Resource<Session>> loadSession(final AuthRequest request) {
		LiveData<AuthRequest> task = requester.loadDefault(request);
		// For each emission, a Session is built only when the request holds credentials.
		// publishSession stores and posts only a non-null session. The returned Resource pairs the
		// request's result with that session, which is null on a credential-less response.
		return Transformations.map(task, new Function<AuthRequest, Resource<Session>>() {
			@Override
			public Resource<Session> apply(AuthRequest authRequest) {
				return toResource(authRequest);
			}

			public Resource<Session> toResource(AuthRequest request) {
				Session.Account credentials = request.getCredentials();
				Session session = credentials != null ?
						Session.of(request.getLoginParams(), credentials) : null;
				publishSession(session, request.getUserInfo());
				return new Resource<>(request.getResult(), session);
			}
		});
	}

	private void syncState() {
		// A stored session that reports itself invalid is treated as absent, so reconnect then
		// publishes a result with no session.
		Session session = sessionCache.load(context);
		if (session != null && !session.isValid()) {
			session = null;
		}
		SessionResult last = SessionResult.ofLast(session);
		// A valid session is applied synchronously with setValue, which LiveData allows only on
		// the main thread; otherwise the result is posted and arrives later.
		if (session != null) {
			stateLiveData.setValue(last);
		} else {
			stateLiveData.postValue(last);
		}
	}

	private Session closeSession() {
		// Storage is cleared before the state is read, so the return value is the session that was
		// current just before sign-out, or null if there was none.
		sessionCache.save(context, null);
		SessionResult result = stateLiveData.getValue();
		Session session = result != null ? result.getSession() : null;
		stateLiveData.setValue(SessionResult.unauthenticated());
		return session;
	}

	private void saveSession() {
		SessionResult result = stateLiveData.getValue();
		Session session = result != null ? result.getSession() : null;
		if (session != null) {
			// The session object still held by stateLiveData is invalidated in place and then
			// persisted, so a later load from the store sees the invalid session.
			session.invalidate();
			sessionCache.save(context, session);
		}
	}

	private Session.Account currentSessionKind() {
		SessionResult result = stateLiveData.getValue();
		Session session = result != null ? result.getSession() : null;
		// The session output is cast to Session.Account, so an output of any other type throws
		// ClassCastException here.
		return session != null ? (Session.Account) session.getOutput() : null;
	}

	private void publishSession(Session session, UserInfo userInfo) {
		if (session != null) {
			sessionCache.save(context, session);
			stateLiveData.postValue(SessionResult.ofAuth(session, userInfo));
		}
	}

	private void updateState(boolean bound, boolean master) {
		final SessionResult mode = stateLiveData.getValue();
		// Nothing happens when there is no current result, or when withFlags returns null.
		// Otherwise the updated session is persisted before the new result is posted.
		if (mode != null) {
			SessionResult result = SessionResult.withFlags(mode, bound, master);
			if (result != null) {
				Session session = result.getSession();
				if (session != null) {
					sessionCache.save(context, session);
				}
				stateLiveData.postValue(result);
			}
		}
	}
}
