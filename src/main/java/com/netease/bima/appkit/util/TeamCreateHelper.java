/*
 * Creates an advanced group through the IM team service and, once it exists, records in that group
 * a local tip naming the members that could not be added. createTeam builds the group name from
 * the display names of up to the first three picked members and hands the SDK result to the
 * caller's callback. The caller then passes the new team id and the SDK's failure map to
 * handleFailMap, or to one of the same-signature methods that forward to it.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.appkit.R;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a group chat with the picked members, and tells in the new group which members could not
 * be added.
 */
public class TeamCreateHelper {

    /**
     * Members whose names make up the group's name.
     */
    private static final int NAME_MEMBERS = 3;

    /**
     * @param names display name of each member (id to name); the first ones make up the group's
     *              name
     */
    public static void createTeam(Context context, DefaultViewModel model, List<String> members, Map<String, String> names,
                                  RequestCallback<CreateTeamResult> callback) {
        // Example: members [a, b, c, d] with names {a: Ann, c: Cid} give "Ann、Cid". Only the first
        // three members are looked at, and a member without a name is skipped along with its
        // separator.
        StringBuilder teamName = new StringBuilder();
        for (int i = 0; i < members.size() && i < NAME_MEMBERS; i++) {
            String name = names != null ? names.get(members.get(i)) : null;
            if (!TextUtils.isEmpty(name)) {
                if (teamName.length() > 0) {
                    teamName.append("、");
                }
                teamName.append(name);
            }
        }
        // When none of the first three has a name, or names is null, the group falls back to the
        // generic group chat string.
        if (teamName.length() == 0) {
            teamName.append(context.getString(R.string.group_chat));
        }
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName.toString());
        // The group is created as the Advanced type, and the outcome reaches the caller only
        // through callback.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", members).setCallback(callback);
    }

    /**
     * Saves a tip in the new group naming the members (id to name, or to a reason) that could not
     * be added; nothing when there are none.
     */
    public static void handleFailMap(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        // A missing team id or an empty failure map writes nothing.
        if (TextUtils.isEmpty(teamId) || failMap == null || failMap.isEmpty()) {
            return;
        }
        StringBuilder accounts = new StringBuilder();
        for (Map.Entry<String, ?> entry : failMap.entrySet()) {
            if (accounts.length() > 0) {
                accounts.append("、");
            }
            // A String value (a display name) is shown in place of the account id, and any other
            // value, such as a code, falls back to the key. Example: {a1: "Tom", a2: 404} gives
            // "Tom、a2".
            accounts.append(entry.getValue() instanceof String ? (String) entry.getValue() : entry.getKey());
        }
        IMMessage tip = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        tip.setContent(model.getApplication().getString(R.string.team_invite_failed_tip, accounts.toString()));
        // The tip is saved as already successful and, through the config, without raising the
        // unread count, so it appears in the group without marking it unread.
        tip.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tip.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
    }

    /**
     * Same as handleFailMap.
     */
    public static void notifyFailedMembers(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        // Forwards unchanged; the methods below do the same.
        handleFailMap(teamId, model, failMap);
    }

    public static void saveFailures(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        handleFailMap(teamId, model, failMap);
    }

    public static void onTeamCreated(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        handleFailMap(teamId, model, failMap);
    }

    public static void sendFailedMembers(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        handleFailMap(teamId, model, failMap);
    }

    public static void addMembers(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        handleFailMap(teamId, model, failMap);
    }

    public static void reportFailed(String teamId, DefaultViewModel model, Map<String, ?> failMap) {
        handleFailMap(teamId, model, failMap);
    }
}
