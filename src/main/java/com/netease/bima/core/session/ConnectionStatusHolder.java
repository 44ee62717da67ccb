/*
 * Turns NIM login staging callbacks into LoginResult values on one LiveData. Opening the cache
 * posts an offline result. A login posts an authenticated result, and a final response code posts
 * an unauthenticated one. Each of these goes through postStatus, which runs the onStatusChanged
 * hook before posting. A blocked account or sensitive content status becomes an app response code
 * that goes only to the onErrorCode hook. sendMessage starts the staging with a login input, and
 * stopListening calls its logout2.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.core.login.NimAuthStaging;
import com.netease.bima.core.login.SimpleNimAuthStaging;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.auth.LoginResult;
import com.netease.bima.core.model.auth.LoginSession.LoginInput;
import com.netease.bima.core.model.auth.LoginSession.LoginOutput;
import com.netease.nimlib.sdk.StatusCode;

public class ConnectionStatusHolder {
    private final MutableLiveData<LoginResult> statusLiveData;
    private final NimAuthStaging statusListener;

    public ConnectionStatusHolder(Context context) {
        statusLiveData = new MutableLiveData<>();
        statusListener = new SimpleNimAuthStaging(context) {
            @Override
            protected void onCacheOpened(LoginInput input) {
                ConnectionStatusHolder.this.postStatus(LoginResult.offline(input));
            }

            @Override
            protected void onLogin(LoginInput input, LoginOutput output) {
                ConnectionStatusHolder.this.postStatus(LoginResult.authenticated(input, output));
            }

            @Override
            protected void onStatus(StatusCode code) {
                // 0 means no mapping; every StatusCode other than BLACK and SENSITIVE is ignored
                // here.
                int respCode = 0;
                if (code == StatusCode.BLACK) {
                    respCode = ResponseCode.BLOCKED.getCode();
                } else if (code == StatusCode.SENSITIVE) {
                    respCode = ResponseCode.VIOLATED_CONTENT_HIT.getCode();
                }
                if (respCode != 0) {
                    ConnectionStatusHolder.this.onErrorCode(respCode);
                }
            }

            @Override
            protected void onFinal(int respCode) {
                ConnectionStatusHolder.this.postStatus(LoginResult.unauthenticated(respCode));
            }
        };
    }

    public final MutableLiveData<LoginResult> getStatus() {
        return statusLiveData;
    }

    protected void onStatusChanged(LoginResult status) {

    }

    protected void onErrorCode(int code) {

    }

    private void postStatus(LoginResult status) {
        // The hook runs synchronously on the callback thread, before observers see the value,
        // which postValue delivers later on the main thread.
        onStatusChanged(status);
        statusLiveData.postValue(status);
    }

    public final void sendMessage(LoginInput input, boolean force) {
        statusListener.start(input, force);
    }

    public final void stopListening() {
        statusListener.logout2();
    }
}
