/*
 * Asks for recommended users for a scene, with an optional cap on how many come back. Results from
 * "users" are parsed into RecommendEntity entries.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.RecommendEntity;

import java.util.List;

public class GetRecommendUsers extends ApiRequest {
    private final String scene;
    /**
     * Boxed so that null can mean the count is not sent.
     */
    private final Integer num;
    private List<RecommendEntity> users;

    public GetRecommendUsers(String scene, Integer num) {
        this.scene = scene;
        this.num = num;
    }

    public final List<RecommendEntity> getUsers() {
        return users;
    }

    @Override
    protected String getApiName() {
        return "/app/user/getRecommendUser";
    }

    @Override
    protected void fillParams(JsonObject object) {
        // There is no super.fillParams call here, so whatever ApiRequest.fillParams adds is not
        // added by this method.
        object.addProperty("scene", scene);
        if (num != null) {
            object.addProperty("num", num);
        }
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        // Without "users", the list stays null.
        if (object.has("users")) {
            users = JsonUtils.fromJsonArray(object.getAsJsonArray("users"), RecommendEntity.LIST_TYPE);
        }
    }
}
