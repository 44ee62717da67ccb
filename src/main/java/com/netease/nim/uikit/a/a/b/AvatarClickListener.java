package com.netease.nim.uikit.a.a.b;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Taps on a sender's avatar in a chat: onAvatarClicked for a tap, onAvatarLongClicked for a long
 * press.
 */
public interface AvatarClickListener {

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}
