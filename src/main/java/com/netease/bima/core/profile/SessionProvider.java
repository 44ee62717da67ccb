package com.netease.bima.core.profile;

import com.netease.bima.core.session.SessionManager;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.model.auth.SessionStore;

/**
 * User session provider
 */
public interface SessionProvider {

    interface Gateway {

        LiveData<Void> load(int level);

        void requestReconnect(boolean reconnect);
    }

    SessionStore getAccountStore();

    /**
     * Called with each new session once it has opened its database, so the app can inject its
     * members (the timeline, coin and feed repositories, which read that database when built).
     */
    void onSessionCreated(SessionManager session);

    Gateway getGateway();

    /**
     * May return null; AppSession checks before calling it.
     */
    ResultListener getResultListener();

    ErrorListener getErrorListener();

    /**
     * AppSession runs this without a null check, so it must not return null.
     */
    Action getCompletion();

    interface Action {
        void run();
    }

    interface ResultListener {
        void onResult(ApiRequest request);
    }

    interface ErrorListener {
        void onError(int level);
    }
}
