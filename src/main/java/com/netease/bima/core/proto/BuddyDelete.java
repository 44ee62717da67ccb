/*
 * Builds the request that removes one buddy by account ID and reads back the server's reply. The
 * base request asks for the endpoint name and the parameters, then passes the reply object to
 * onResultObject, which fills the result fields. The getters therefore only reflect reply data
 * after that step has run.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.JsonUtils;

public class BuddyDelete extends ApiRequest {
    private final String accid;
    private boolean buddyAutoFollow;
    private Buddy buddy;
    private Buddy buddyRev;

    public BuddyDelete(String accid) {
        this.accid = accid;
    }

    public String getAccid() {
        return accid;
    }

    public boolean isBuddyAutoFollow() {
        return buddyAutoFollow;
    }

    @Override
    protected String getApiName() {
        return "/buddy/del";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        // The account is sent under the key fAccid.
        root.addProperty("fAccid", accid);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        super.onResultObject(root);
        // Each reply key is read only when present, so a missing key leaves its field at its
        // default: null for the Buddy objects and false for the flag.
        if (root.has("buddy")) {
            buddy = JsonUtils.fromJsonElement(root.getAsJsonObject("buddy"), Buddy.class);
        }

        if (root.has("buddyAutoFollow")) {
            buddyAutoFollow = root.getAsJsonPrimitive("buddyAutoFollow").getAsBoolean();
        }

        if (root.has("buddyRev")) {
            buddyRev = JsonUtils.fromJsonElement(root.getAsJsonObject("buddyRev"), Buddy.class);
        }
    }
}
