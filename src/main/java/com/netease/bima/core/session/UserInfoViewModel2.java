/*
 * Tracks app tokens for the signed-in user and for the build's feedback key, and forwards changes
 * to subclass hooks. A token is read from SettingsRepository first and is loaded through the
 * provider when missing or empty. Successful remote results are written back to settings. The
 * constructor starts every observer, so a hook may run before the subclass's own fields and
 * constructor body are set up. readyState turns true after the first token for buildId arrives.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.build.AppKeys;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.TokenInfo;

import im.yixin.aacex.LiveDatas;

public abstract class UserInfoViewModel2 extends ProviderRepository {
	protected final MutableLiveData<Boolean> readyState = new MutableLiveData<>();

	/**
	 * The feedback key is used as the account id for token lookups, refresh and loadUserInfo.
	 */
	private final String buildId = AppKeys.getFeedbackKey();

	protected UserInfoViewModel2(RepositoryProvider provider) {
		super(provider);
		observeUser();
	}

	protected abstract void onRefresh();

	protected abstract void onItemChanged(UserInfo self);

	protected abstract void onUserChanged(TokenInfo tokenInfo);

	protected abstract void onCleared();

	protected abstract void onItemLoaded(UserInfo self);

	protected abstract void onUserLoaded(TokenInfo tokenInfo);

	public final MutableLiveData<Boolean> getReadyState() {
		return readyState;
	}

	private void observeUser() {
		fetchUser(provider.getSessionRepository().getUserId());
		// The first token for the key goes to onUserChanged. readyState is then posted as true, so
		// observers see it asynchronously.
		LiveDatas.observeOnce(fetchUser(buildId),
				new Observer<TokenInfo>() {
					@Override
					public void onChanged(TokenInfo tokenInfo) {
						handleUser(tokenInfo);
					}

					public void handleUser(TokenInfo tokenInfo) {
						onUserChanged(tokenInfo);
						readyState.postValue(true);
					}
				});
		// Each session state change reloads the user's token from the provider. The observer is
		// empty because loadRemoteUser saves the token inside its map, and that map runs only
		// while the result is observed.
		provider.getSessionRepository().getSessionState().observeForever(
				new Observer<Object>() {
					@Override
					public void onChanged(@Nullable Object state) {
						LiveDatas.observeOnce(loadRemoteUser(provider.getSessionRepository().getUserId()),
								new Observer<TokenInfo>() {
									@Override
									public void onChanged(TokenInfo tokenInfo) {
									}
								});
					}
				}
		);
		// The item hooks follow the signed-in user's own record.
		provider.getSessionRepository().getUserItem().observeForever(
				new Observer<UserInfo>() {
					@Override
					public void onChanged(@Nullable UserInfo self) {
						if (self != null) {
							onItemChanged(self);
						}
					}
				}
		);
	}

	public final void refresh() {
		// The stored token is cleared before the hooks run, so onRefresh and onCleared see no
		// cached token for the key.
		clearUser(buildId);
		onRefresh();
		onCleared();
	}

	protected final void loadUserInfo() {
		LiveDatas.observeOnce(loadRemoteUser(buildId),
				new Observer<TokenInfo>() {
					@Override
					public void onChanged(TokenInfo tokenInfo) {
						handleLoaded(tokenInfo);
					}

					public void handleLoaded(TokenInfo tokenInfo) {
						// Only a token with a non-empty token string reaches onUserLoaded;
						// failures and empty tokens are dropped silently.
						if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.token)) {
							onUserLoaded(tokenInfo);
						}
					}
				});
	}

	private LiveData<TokenInfo> fetchUser(final String accid) {
		final MediatorLiveData<TokenInfo> result = LiveDatas.newMediatorLiveData();
		final LiveData<TokenInfo> source = provider.getSettingsRepository().getAppToken(accid);
		result.addSource(source, new Observer<TokenInfo>() {
			@Override
			public void onChanged(@Nullable TokenInfo tokenInfo) {
				handleSource(tokenInfo);
			}

			public void handleSource(@Nullable TokenInfo tokenInfo) {
				// The settings source is removed after its first value, so later settings changes
				// do not emit again. A stored token whose token string is empty counts as missing
				// and starts the remote load. The remote result is posted even when it is null.
				result.removeSource(source);
				if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.token)) {
					result.postValue(tokenInfo);
				} else {
					// 远端加载
					final LiveData<TokenInfo> data = loadRemoteUser(accid);
					result.addSource(data, new Observer<TokenInfo>() {
						@Override
						public void onChanged(@Nullable TokenInfo fallback) {
							handleFallback(fallback);
						}

						public void handleFallback(@Nullable TokenInfo fallback) {
							result.removeSource(data);
							result.postValue(fallback);
						}
					});
				}
			}
		});
		return result;
	}

	private LiveData<TokenInfo> loadRemoteUser(final String accid) {
		final LiveData<Resource<TokenInfo>> task = provider.loadUser(accid);
		return Transformations.map(task, new Function<Resource<TokenInfo>, TokenInfo>() {
			@Override
			public TokenInfo apply(Resource<TokenInfo> input) {
				return extractUser(input);
			}

			// A failed load returns null without writing anything. A successful result with an
			// empty token string is returned but not saved to settings.
			public TokenInfo extractUser(Resource<TokenInfo> result) {
				TokenInfo tokenInfo = null;
				if (result.isSuccess()) {
					tokenInfo = result.getData();
				}
				if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.token)) {
					provider.getSettingsRepository().setAppToken(accid, tokenInfo);
				}
				return tokenInfo;
			}
		});
	}

	private void clearUser(String accid) {
		// Storing null clears the cached token, so the next fetchUser for this id goes to the
		// provider.
		provider.getSettingsRepository().setAppToken(accid, null);
	}
}
