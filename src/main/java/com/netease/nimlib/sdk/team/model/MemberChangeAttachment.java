/*
 * Parses the "ids" JSON array of a team notification into a list of account strings, one per array
 * entry, in array order.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A team notification about members: the accounts it concerns.
 */
public class MemberChangeAttachment extends NotificationAttachment {

    private ArrayList<String> targets;

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    protected void parse(JSONObject data) {
        // Without an ids array, targets stays null rather than empty, so callers of getTargets
        // must check for null.
        JSONArray ids = data.optJSONArray("ids");
        if (ids != null) {
            targets = new ArrayList<>(ids.length());
            for (int i = 0; i < ids.length(); i++) {
                targets.add(ids.optString(i));
            }
        }
    }
}
