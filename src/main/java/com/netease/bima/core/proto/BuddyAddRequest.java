/*
 * Adds a buddy through "/buddy/add", sending the target accid as fAccid with the scene and an
 * optional source type. From the reply it decodes the buddy object and the buddyAutoFollow flag,
 * each only when present. So getBuddy can return null and getAutoFollow false. The request is
 * marked as needing auth.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.JsonUtils;

public class BuddyAddRequest extends ApiRequest {

    private final String accid;
    private final int scene;
    private final String sourceType;

    private Buddy buddy;
    private boolean autoFollow;

    public BuddyAddRequest(String accid, int scene, String sourceType) {
        this.accid = accid;
        this.scene = scene;
        this.sourceType = sourceType;
    }

    public Buddy getBuddy() {
        return buddy;
    }

    public boolean getAutoFollow() {
        return autoFollow;
    }

    @Override
    protected String getApiName() {
        return "/buddy/add";
    }

    @Override
    protected boolean needsAuth() {
        return true;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("fAccid", accid);
        params.addProperty("scene", scene);
        // A null sourceType is left out of the parameters entirely rather than sent as a JSON
        // null.
        if (sourceType != null) {
            params.addProperty("sourceType", sourceType);
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        if (obj.has("buddy")) {
            buddy = JsonUtils.fromJsonElement(obj.getAsJsonObject("buddy"), Buddy.class);
        }
        if (obj.has("buddyAutoFollow")) {
            autoFollow = obj.getAsJsonPrimitive("buddyAutoFollow").getAsBoolean();
        }
    }
}
