/*
 * Sends profile edits to "/user/update" and decodes the whole reply into the UserInfo that
 * getUserInfo returns. Each profile field is sent only when set, so fields that are not set are
 * left out of the request.
 */
package com.netease.bima.core.proto;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.Profile;

public class UserUpdateRequest extends ApiRequest {

    private final Profile profile;

    private UserInfo userInfo;

    public UserUpdateRequest(Profile profile) {
        this.profile = profile;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected String getApiName() {
        return "/user/update";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        if (profile != null) {
            // Profile fields map to server keys by position, not by name: uid goes out as icon,
            // account as nick, nickname as intro, gender as gender, avatar as birthDate, type as
            // marriage and level as openFlag.
            if (!TextUtils.isEmpty(profile.uid)) {
                params.addProperty("icon", profile.uid);
            }
            if (!TextUtils.isEmpty(profile.account)) {
                params.addProperty("nick", profile.account);
            }
            // Fields checked with TextUtils.isEmpty skip both null and empty text, while nickname
            // is checked only for null, so an empty intro is still sent.
            if (profile.nickname != null) {
                params.addProperty("intro", profile.nickname);
            }
            if (profile.gender != null) {
                params.addProperty("gender", profile.gender);
            }
            if (!TextUtils.isEmpty(profile.avatar)) {
                params.addProperty("birthDate", profile.avatar);
            }
            if (profile.type != null) {
                params.addProperty("marriage", profile.type);
            }
            if (profile.level != null) {
                params.addProperty("openFlag", profile.level);
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        userInfo = JsonUtils.fromJsonElement(obj, UserInfo.class);
    }
}
