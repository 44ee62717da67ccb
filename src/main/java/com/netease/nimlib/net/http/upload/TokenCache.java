/*
 * Stores upload state in a private SharedPreferences file named after the current account. The
 * token pool is kept as JSON under "tokens", with further entries keyed by file path, and every
 * write is committed synchronously.
 */
package com.netease.nimlib.net.http.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.net.http.upload.transfer.UploadToken;

public class TokenCache {

    /**
     * Looked up on each call, so a change of account switches files; concatenating "" turns a null
     * account into the name "null".
     */
    private SharedPreferences prefs() {
        Context context = NimContext.getContext();
        return context.getSharedPreferences(NimContext.getAccount() + "", Context.MODE_PRIVATE);
    }

    public String readTokens() {
        SharedPreferences preferences = prefs();
        return preferences.getString("tokens", null);
    }

    public void writeTokens(String json) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("tokens", json);
        editor.commit();
    }

    /**
     * Token and value methods use the same key, the path itself.
     */
    public void saveToken(String key, UploadToken token) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key + "", UploadToken.toJson(token));
        editor.commit();
    }

    public void saveValue(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key + "", value);
        editor.commit();
    }

    public String getValue(String key) {
        SharedPreferences preferences = prefs();
        return preferences.getString(key + "", null);
    }

    public void removeValue(String key) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.remove(key + "");
        editor.commit();
    }

    public UploadToken loadToken(String key) {
        SharedPreferences preferences = prefs();
        String info = preferences.getString(key + "", null);
        // Returns null when nothing is stored for the key.
        return info != null ? UploadToken.fromJson(info) : null;
    }

    public void removeToken(String key) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.remove(key + "");
        editor.commit();
    }
}
