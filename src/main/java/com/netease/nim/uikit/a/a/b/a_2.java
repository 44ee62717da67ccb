package com.netease.nim.uikit.a.a.b;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Taps on a sender's avatar in a chat, under the names the app implements: a for a tap, b for a
 * long press. The message rows call them as onAvatarClicked and onAvatarLongClicked.
 */
public interface a_2 {

    void a(Context context, IMMessage message);

    void b(Context context, IMMessage message);

    default void onAvatarClicked(Context context, IMMessage message) {
        a(context, message);
    }

    default void onAvatarLongClicked(Context context, IMMessage message) {
        b(context, message);
    }
}
