/*
 * Follows an account through /follow/add, which needs auth, sending fAccid and an optional alias.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class FollowAddRequest extends ApiRequest {
    private final String fAccid;
    private final String alias;

    public FollowAddRequest(String accid) {
        // The alias defaults to null.
        this(accid, null);
    }

    public FollowAddRequest(String accid, String alias) {
        this.fAccid = accid;
        this.alias = alias;
    }

    @Override
    protected String getApiName() {
        return "/follow/add";
    }

    @Override
    protected boolean needsAuth() {
        return true;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("fAccid", fAccid);
        // Gson's addProperty stores a JsonNull for a null String, so the alias key is always
        // present in params.
        params.addProperty("alias", alias);
    }
}
