/*
 * Pairs the Weibo SDK's SsoHandler with a WeiboTokenStore for the given app key. authorize starts
 * the SDK login with the caller's listener, and handleAuthorizeResult must receive the activity
 * result to complete it. saveToken persists a token, and isLoggedIn then checks the stored token's
 * session validity.
 */
package com.netease.bima.share.impl.weibo.auth;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboSsoAuth {
    private WeiboTokenStore tokenStore;
    private SsoHandler ssoHandler;

    public WeiboSsoAuth(Activity activity, String appKey) {
        tokenStore = new WeiboTokenStore(activity, appKey);
        ssoHandler = new SsoHandler(activity);
    }

    public boolean isLoggedIn() {
        return tokenStore.loadToken().isSessionValid();
    }

    public boolean isSsoAvailable() {
        return false;
    }

    public void saveToken(Oauth2AccessToken newToken) {
        tokenStore.saveToken(newToken);
    }

    public void authorize(Activity activity, final WbAuthListener listener) {
        ssoHandler.authorize(listener);
    }

    public void handleAuthorizeResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
