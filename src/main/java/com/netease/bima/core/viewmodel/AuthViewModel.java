/*
 * View model for sign-in that routes each call to the ConnectionManager returned by the session
 * controller. It keeps authState, a MediatorLiveData that mirrors the manager's SessionResult
 * state stream from construction on. loginWithPassword and bindAccount build a Session.Identity
 * for connectWith, and loginByPhone uses checkFlag; all three turn the result into FetchState with
 * ResultLiveData.resolve. getAuthInfo and requestCode return the manager's LiveData as it comes.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResultLiveData;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.session.ConnectionManager;

import im.yixin.aacex.LiveDatas;

public class AuthViewModel extends BMViewModel {

    private final MediatorLiveData<SessionResult> authState = LiveDatas.newMediatorLiveData();

    public AuthViewModel(Application application) {
        super(application);
        observeAuthState();
    }

    private void observeAuthState() {
        // Seeding with the current value lets authState hold a state before the source emits.
        // setValue requires the main thread, so the view model must be built there.
        authState.setValue(getRepository().getStateLiveData().getValue());
        // addSource forwards changes only while authState itself has an active observer.
        authState.addSource(getRepository().getStateLiveData(), new Observer<SessionResult>() {
            @Override
            public void onChanged(@Nullable SessionResult result) {
                onAuthChanged(result);
            }

            public void onAuthChanged(@Nullable SessionResult result) {
                authState.setValue(result);
            }
        });
    }

    public final LiveData<Resource> getAuthInfo(String key) {
        return getRepository().getUserInfo(key);
    }

    public final LiveData<Resource<String>> requestCode(String account, String phone, int expire) {
        return getRepository().getRemoteValue(account, phone, expire);
    }

    public final LiveData<FetchState> loginWithPassword(String identifier, String secret, String salt, String token) {
        return ResultLiveData.resolve(getRepository().connectWith(Session.Identity.create(identifier, secret, salt, token)));
    }

    /**
     * Differs from loginWithPassword only in using createLastLogin, which also takes the device
     * token.
     */
    public final LiveData<FetchState> bindAccount(String identifier, String secret, String salt, String sessionToken, String deviceToken) {
        return ResultLiveData.resolve(getRepository().connectWith(Session.Identity.createLastLogin(identifier, secret, salt, sessionToken, deviceToken)));
    }

    public final LiveData<FetchState> loginByPhone(String target, String targetAppName) {
        // Returns the FetchState resolved from checkFlag for the given target and app name.
        return ResultLiveData.resolve(getRepository().checkFlag(target, targetAppName));
    }

    private ConnectionManager getRepository() {
        return getSession().getController();
    }
}
