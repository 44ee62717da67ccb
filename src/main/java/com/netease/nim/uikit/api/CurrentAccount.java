package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.PaMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat screens know of the app: its context and the signed-in account, set at start and
 * at login, and the entry points that open a chat.
 */
public class CurrentAccount {

    private static Context context;

    private static String account;

    public static void init(Context context) {
        CurrentAccount.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        CurrentAccount.account = account;
    }

    /**
     * The account set at login, else the one the IM link logged in with.
     */
    public static String getAccount() {
        return account != null ? account : NIMClient.getAccount();
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        P2PMessageActivity.start(context, account, anchor);
    }

    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        TeamMessageActivity.launch(context, teamId, anchor);
    }

    public static void startPASession(Context context, String paId, IMMessage anchor) {
        PaMessageActivity.start(context, paId, anchor);
    }
}
