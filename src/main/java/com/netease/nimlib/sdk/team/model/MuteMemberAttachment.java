/*
 * Adds a mute flag to the parsed member list; it is true only when the JSON "mute" int equals 1,
 * so a missing key means false.
 */
package com.netease.nimlib.sdk.team.model;

import org.json.JSONObject;

public class MuteMemberAttachment extends MemberChangeAttachment {

    private boolean mute;

    public boolean isMute() {
        return mute;
    }

    @Override
    protected void parse(JSONObject data) {
        super.parse(data);
        mute = data.optInt("mute") == 1;
    }
}
