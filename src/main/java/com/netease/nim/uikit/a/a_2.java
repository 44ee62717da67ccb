package com.netease.nim.uikit.a;

import android.content.Context;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The chat screens' entry under the names the app's start and home call it by: a(Context) at
 * start, a(listener) for avatar taps, a(account) at login, a(...) opens a one-to-one chat and
 * b(...) a team chat.
 */
public class a_2 {

    public static void a(Context context) {
        CurrentAccount.init(context);
    }

    public static void a(com.netease.nim.uikit.a.a.b.AvatarClickListener sessionListener) {
        UiConfig.setSessionListener(sessionListener);
    }

    public static void a(String account) {
        CurrentAccount.setAccount(account);
    }

    public static void a(Context context, String account, IMMessage anchor) {
        CurrentAccount.startP2PSession(context, account, anchor);
    }

    public static void b(Context context, String teamId, IMMessage anchor) {
        CurrentAccount.startTeamSession(context, teamId, anchor);
    }
}
