/*
 * Fetches a user's profile by accid. The entire response object is mapped onto UserProfile.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserProfile;

public class GetProfile extends ApiRequest {
    private final String accid;
    private UserProfile profile;

    public GetProfile(String accid) {
        this.accid = accid;
    }

    public final UserProfile getProfile() {
        return profile;
    }

    @Override
    protected String getApiName() {
        return "/profile/getProfile";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("accid", accid);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // The top-level response is mapped directly, so the profile fields are expected at the
        // root of the result.
        profile = JsonUtils.fromJsonElement(object, UserProfile.class);
    }
}
