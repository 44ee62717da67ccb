package com.netease.nim.uikit.a;

import android.content.Context;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The chat screens' entry for the app's start and home: init at start, setSessionListener for
 * avatar taps, setAccount at login, startP2PSession opens a one-to-one chat and startTeamSession
 * a team chat.
 */
public class UiKit {

    public static void init(Context context) {
        CurrentAccount.init(context);
    }

    public static void setSessionListener(com.netease.nim.uikit.a.a.b.AvatarClickListener sessionListener) {
        UiConfig.setSessionListener(sessionListener);
    }

    public static void setAccount(String account) {
        CurrentAccount.setAccount(account);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        CurrentAccount.startP2PSession(context, account, anchor);
    }

    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        CurrentAccount.startTeamSession(context, teamId, anchor);
    }
}
