/*
 * Handles login through LinkManager, and logout and local store opening through DatabaseManager
 * and NimContext.
 */
package com.netease.nimlib.service.impl;

import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.LinkManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AuthServiceImpl extends AbstractService implements AuthService {

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Null or invalid login info fails at once with code 414; otherwise LinkManager receives
        // the transaction to answer later.
        if (info == null || !info.valid()) {
            getTransaction().setResult(414).reply();
        } else {
            LinkManager.getInstance().login(info, getTransaction());
        }
        return null;
    }

    @Override
    public void logout() {
        LinkManager.getInstance().logout();
        DatabaseManager.close();
        NimContext.setAccount(null);
    }

    @Override
    public boolean openLocalCache(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // The account is lowercased before it is recorded and used to open the database, so
        // "Alice" and "alice" share one local store.
        String lower = account.toLowerCase();
        NimContext.setAccount(lower);
        return DatabaseManager.open(lower);
    }
}
