/*
 * Saves a Session as JSON through SerializableStore's encoded storage under one fixed key, and
 * reads it back the same way. save returns the store's result flag.
 */
package com.netease.bima.core.profile;

import android.content.Context;

import com.netease.bima.core.base.SerializableStore;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionStore;

/**
 * 用户会话数据类
 */
public final class AccountStore implements SessionStore {

    private static final String PROFILE_KEY = "bm2";

    @Override
    public boolean save(Context context, Session session) {
        String text = Session.toJson(session);
        return SerializableStore.saveEncoded(context, text, PROFILE_KEY);
    }

    @Override
    public Session load(Context context) {
        String text = SerializableStore.loadDecoded(context, PROFILE_KEY);
        // Whatever loadDecoded returns, including when nothing was saved, is passed straight to
        // Session.fromJson.
        return Session.fromJson(text);
    }
}
