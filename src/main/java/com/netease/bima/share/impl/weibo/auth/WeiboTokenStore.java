/*
 * Persists a Weibo token's uid, access token and expiry time in SharedPreferences named per app
 * key, and keeps an in-memory copy. The first loadToken reads preferences into the cache.
 * saveToken writes preferences and refreshes the cache, so later loads skip storage.
 */
package com.netease.bima.share.impl.weibo.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    private boolean loaded = false;
    private volatile String uid;
    private volatile String accessToken;
    private volatile long expiresAt;
    private Context context;
    private String prefsName;

    public WeiboTokenStore(Context context, String appKey) {
        this.context = context;
        // Spaces in the key become underscores. A null key yields the name weibo_sdk_null through
        // string concatenation.
        this.prefsName = "weibo_sdk_" + (appKey != null ? appKey.replace(' ', '_') : appKey);
    }

    public void saveToken(Oauth2AccessToken newToken) {
        if (context != null && newToken != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putString("uid", newToken.getUid());
            editor.putString("access_token", newToken.getToken());
            editor.putLong("expires_in", newToken.getExpiresTime());
            // apply writes asynchronously, so the cache update below is what makes the new token
            // visible to loadToken immediately.
            editor.apply();
            cacheToken(newToken.getUid(), newToken.getToken(), newToken.getExpiresTime());
        }
    }

    private void cacheToken(String uid, String accessToken, long expiresAt) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.loaded = true;
    }

    public Oauth2AccessToken loadToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (!loaded) {
            SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Missing entries load as empty strings with expiry 0, and that result is cached. A
            // store with no saved token keeps returning this empty token until saveToken runs.
            cacheToken(pref.getString("uid", ""), pref.getString("access_token", ""), pref.getLong("expires_in", 0));
        }
        token.setUid(uid);
        token.setToken(accessToken);
        token.setExpiresTime(expiresAt);
        return token;
    }
}
