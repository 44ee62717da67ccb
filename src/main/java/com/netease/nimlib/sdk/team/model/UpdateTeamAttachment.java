/*
 * Turns the "tinfo" object of a team notification into a map from TeamFieldEnum to each new value,
 * read as a string. Keys that are not numeric, or are not a known field tag, are skipped silently.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A team notification about changed team fields, by field.
 */
public class UpdateTeamAttachment extends NotificationAttachment {

    private final Map<TeamFieldEnum, Object> updatedFields = new HashMap<>();

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    @Override
    protected void parse(JSONObject data) {
        JSONObject info = data.optJSONObject("tinfo");
        if (info == null) {
            return;
        }
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Keys are numeric tags, e.g. "3" maps to Name; a key "abc" throws and is ignored,
                // and "99" gives null and is also ignored.
                TeamFieldEnum field = TeamFieldEnum.fieldOfTag(Integer.parseInt(key));
                if (field != null) {
                    updatedFields.put(field, info.optString(key));
                }
            } catch (NumberFormatException e) {
                // not a field tag
            }
        }
    }
}
