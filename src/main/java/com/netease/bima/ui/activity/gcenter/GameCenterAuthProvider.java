/*
 * Supplies the game SDK's AuthService from the app's own session. The repository provider and
 * connection manager are fetched fresh on every call from the AppProfile instance, cast to
 * AppBootstrap. checkLogin and requestAuthCode each observe a LiveData and detach after the first
 * change, then answer their callback once. checkAuthorized keeps its callback in a static field
 * and restarts the welcome flow. getUserInfo fills the name and avatar synchronously.
 */
package com.netease.bima.ui.activity.gcenter;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.proto.OpenCode;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.auth.AuthService;
import com.netease.cg.center.sdk.auth.UserInfo;

import im.yixin.app.AppProfile;

public class GameCenterAuthProvider implements AuthService {

    private RepositoryProvider getRepositoryProvider() {
        return ((AppBootstrap) AppProfile.get()).getSession().getEnvironment();
    }

    private ConnectionManager getConnectionManager() {
        return ((AppBootstrap) AppProfile.get()).getSession().getController();
    }

    @SuppressLint("CheckResult")
    @Override
    public void checkLogin(ResultCallback<Boolean> callback) {
        RepositoryProvider provider = getRepositoryProvider();
        // Without a session environment, the user counts as logged out immediately.
        if (provider == null) {
            callback.onResult(false);
        } else {
            final LiveData<BaseEntry> liveData = provider.getSessionRepository().observeCurrentSession();
            // observeForever has no lifecycle owner, so the observer removes itself. The first
            // emitted entry decides: non-null means logged in.
            liveData.observeForever(new Observer<BaseEntry>() {
                @Override
                public void onChanged(@Nullable BaseEntry userInfo) {
                    handleUser(userInfo);
                }

                public void handleUser(@Nullable BaseEntry userInfo) {
                    liveData.removeObserver(this);
                    callback.onResult(userInfo != null);
                }
            });
        }
    }

    /**
     * Static and shared across instances, so a second checkAuthorized overwrites a callback still
     * pending from the first.
     */
    public static ResultCallback<Boolean> loginCallback;

    @Override
    public void checkAuthorized(Context context, ResultCallback<Boolean> callback) {
        loginCallback = callback;
        WelcomeActivity.startRestart(context);
    }

    @Override
    public UserInfo getUserInfo() {
        // Returns an empty UserInfo rather than null when there is no provider or no current user.
        UserInfo result = new UserInfo();

        RepositoryProvider provider = getRepositoryProvider();
        if (provider != null) {
            com.netease.bima.core.db.entity.UserInfo user = provider.getSessionRepository().getUserItemNow();
            if (user != null) {
                result.setName(user.getNick());
                result.setAvatarUrl(user.getIcon());
            }
        }

        return result;
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestAuthCode(String openId, final ResultCallback<String> callback) {
        ConnectionManager ci = getConnectionManager();
        // The session id stays "" when there is no connection manager or current session.
        String sessionId = "";
        if (ci != null && ci.getCurrentSession() != null) {
            sessionId = ci.getCurrentSession().getUid();
        }

        RepositoryProvider provider = getRepositoryProvider();
        if (provider == null) {
            // With no provider the caller still gets an answer, an empty code.
            callback.onResult("");
            return;
        }
        final LiveData<Resource<OpenCode>> liveData = provider.loadRecord(openId, NCGSdkConfig.getOpenId(), sessionId);
        liveData.observeForever(new Observer<Resource<OpenCode>>() {
            @Override
            public void onChanged(@Nullable Resource<OpenCode> response) {
                handleRecord(response);
            }

            public void handleRecord(@Nullable Resource<OpenCode> response) {
                liveData.removeObserver(this);
                String result = "";
                // A failed request, or one with no data, reports an empty code instead of an
                // error.
                if (response.isSuccess() && response.getData() != null) {
                    result = response.getData().code;
                }

                callback.onResult(result);
            }
        });
    }
}
