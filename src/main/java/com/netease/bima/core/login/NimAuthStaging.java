/*
 * Drives IM authentication through the stages Init, Contacting, Holding and Final. start opens the
 * local cache for the account and hands the current connectivity to the subclass, which decides
 * when contact sends the login. A successful login moves to Holding, which stops watching the
 * network and starts watching online status. An online-status event or a failed login whose status
 * means the SDK will not log in again by itself moves to Final, which tears everything down.
 * Subclasses receive events through the on* hooks, and all state lives in stage, account and the
 * pending future.
 */
package com.netease.bima.core.login;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.core.base.NetworkLiveData;
import com.netease.bima.core.model.auth.LoginSession;
import com.netease.bima.core.model.auth.StatusUtil;
import com.netease.bima.util.AppLog;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

import im.yixin.aacex.LiveDatas;

/**
 * NIM 认证过程阶段化
 */
public abstract class NimAuthStaging {

    protected enum Stage {

        /**
         * 网络尚未连上，静默等待
         */
        Init,

        /**
         * 正在请求服务器认证
         */
        Contacting,

        /**
         * 正常工作中
         */
        Holding,

        /**
         * 轻易不会出去了
         */
        Final
    }

    /**
     * Gates every transition: contact proceeds only from Init, and enterFinal acts only while the
     * stage is not yet Final.
     */
    protected Stage stage;

    /**
     * 监听网络连接
     */
    protected final NetworkLiveData connectivity;

    /**
     * Set by start; contact and enterHolding both read it, so start must run before either of
     * them.
     */
    protected LoginSession.LoginInput account;

    /**
     * Pending login, non-null only while Contacting, so that enterFinal can abort it.
     */
    private LoginFuture future;

    private final OnlineStatusLiveData onlineStatus = new OnlineStatusLiveData();

    public NimAuthStaging(final Context context) {

        this.stage = Stage.Init;
        this.connectivity = new NetworkLiveData(context);
        // Only a change to connected is forwarded; losing the network is not reported to the
        // subclass here.
        this.connectivity.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean connected) {
                if (connected) {
                    onConnected();
                }
            }
        });
        // onStatus sees the status first, then handleStatus may move to Final; no result code is
        // passed, so the status itself is checked.
        onlineStatus.observeForever(new Observer<StatusCode>() {
            @Override
            public void onChanged(final StatusCode status) {
                onStatus(status);
                handleStatus(status, null);
            }
        });
    }

    //////////////////////////////////////////////////
    //  APIs
    //////////////////////////////////////////////////

    public final void start(final LoginSession.LoginInput account, final boolean connected) {

        this.account = account;

        // Opening the cache before connectivity is handled lets onCacheOpened run before any login
        // outcome arrives.
        loadLocalCache(account);

        // load connectivity status
        onConnectionChanged(connected);
    }

    /**
     * 主动退出，并登出 NIM
     */
    public final void logout2() {
        enterFinal(0);
    }

    //////////////////////////////////////////////////
    //  Login Processor
    //////////////////////////////////////////////////

    private void loadLocalCache(final LoginSession.LoginInput account) {
        String username = account.getAccount();
        if (!TextUtils.isEmpty(username)) {
            boolean success = NIMSDK.getAuthService().openLocalCache(username);
            AppLog.i("NimAuthStaging", "offline: account " + username + " success " + success);
            if (success) {
                onCacheOpened(account);
            }
        }
    }

    protected final void contact() {

        // Rejects a second login while one is pending, after Holding has been reached, or after
        // Final.
        if (this.stage != Stage.Init) {
            AppLog.w("NimAuthStaging", "contact: reject stage " + this.stage);
            return;
        }

        this.stage = Stage.Contacting;
        this.future = new LoginFuture(account.getLoginInfo());
        AppLog.i("NimAuthStaging", "contact: contacting...");
        LiveDatas.observeOnce(this.future, new Observer<Response2<LoginInfo>>() {
            @Override
            public void onChanged(final Response2<LoginInfo> result) {

                AppLog.i("NimAuthStaging", "contact: contact done");

                // Cleared first so that a later enterFinal does not abort a login that has already
                // completed.
                future = null;

                if (result.isSuccess()) {
                    enterHolding(result.getValue());
                } else if (!result.hasStatusCode() || !handleStatus(null, result.getCode())){
                    stage = Stage.Init;
                    AppLog.i("NimAuthStaging", "contact: back to " + stage);
                    onReset();
                }
            }
        });
    }

    protected final void enterHolding(final LoginInfo info) {

        this.stage = Stage.Holding;
        AppLog.i("NimAuthStaging", "holding...");
        // Once logged in, network changes no longer drive the stage; online status events take
        // over from here.
        this.connectivity.setListening(false);
        this.onlineStatus.setOnlineObserving(true);

        // With no LoginInfo, as in the offline path, the output is built from the stored account
        // instead.
        onLogin(account, info!=null? LoginSession.LoginOutput.of(info) : LoginSession.LoginOutput.of(account));
    }

    private boolean handleStatus(final StatusCode status, final Integer code) {
        AppLog.i("NimAuthStaging", "status: status " + status + " code " + code);
        // An online-status event passes the status, a failed login passes the code, which is
        // mapped to a status here.
        StatusCode neoStatus = status != null ? status : StatusCode.statusOfResCode(code);
        // Statuses the SDK will not recover from by itself end the session; any other status
        // returns false and leaves the stage unchanged.
        if (neoStatus.wontAutoLogin()) {
            enterFinal(StatusUtil.toResultCode(neoStatus));
            return true;
        }

        return false;
    }

    private void enterFinal(final int resultCode) {

        // Final is entered only once; later calls, e.g. a status event after logout2, are ignored.
        if (this.stage == Stage.Final) {
            AppLog.w("NimAuthStaging", "final: reject");
            return;
        }

        this.stage = Stage.Final;

        // clean up
        this.connectivity.setListening(false);
        this.onlineStatus.setOnlineObserving(false);

        // A login still in flight is aborted; the field is non-null only while Contacting.
        if (this.future != null) {
            this.future.cancel();
        }

        AppLog.w("NimAuthStaging", "final: reason " + resultCode);
        // A result code of 0, which logout2 passes, triggers an SDK logout; a status-driven final
        // logs out only if StatusUtil maps its status to 0.
        if (resultCode == 0) {
            NIMSDK.getAuthService().logout();
        }

        onFinal(resultCode);
    }

    //////////////////////////////////////////////////
    //  Abstractions
    //////////////////////////////////////////////////

    protected void onLogin(final LoginSession.LoginInput account, LoginSession.LoginOutput output) {
    }

    /**
     * Called from start when the SDK opened the local cache for a non-empty account name.
     */
    protected void onCacheOpened(final LoginSession.LoginInput cached) {
    }

    /**
     * Receives each online status before handleStatus decides whether to enter Final.
     */
    protected void onStatus(final StatusCode status) {
    }

    protected void onFinal(final int resultCode) {
    }

    /**
     * Called when a failed login sends the stage back to Init.
     */
    protected abstract void onReset();

    /**
     * Called when the network reports connected.
     */
    protected abstract void onConnected();

    /**
     * Called from start with the connectivity passed in; implementations decide whether to call
     * contact or enterHolding.
     */
    protected abstract void onConnectionChanged(boolean connected);
}
