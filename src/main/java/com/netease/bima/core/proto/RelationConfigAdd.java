/*
 * Sends chat relation settings for one or more accounts. Each non-null field of ChatOptions maps
 * to a wire key: accids to "fAccids", booleanOption to "black", secondBooleanOption to
 * "noDisturb", and text to "alias". Null fields are left out, so the request carries only the
 * settings that were set. The response's "fAccids" array is read back into a string list.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.ChatOptions;

import java.util.List;

public class RelationConfigAdd extends ApiRequest {
    /**
     * The anonymous subclass keeps the generic List<String> type so Gson can read the array as
     * strings.
     */
    public static final TypeToken<List<String>> STRING_LIST_TYPE =
            new TypeToken<List<String>>() {
            };
    private final ChatOptions relationConfig;
    private List<String> accids;

    public RelationConfigAdd(ChatOptions relationConfig) {
        this.relationConfig = relationConfig;
    }

    @Override
    protected String getApiName() {
        return "/relationConfig/add";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        // A null relationConfig sends only the base parameters.
        if (relationConfig != null) {
            // An empty accid list is left out just like a null one.
            if (relationConfig.accids != null && !relationConfig.accids.isEmpty()) {
                object.add("fAccids", JsonUtils.toJsonArray(relationConfig.accids));
            }
            if (relationConfig.booleanOption != null) {
                object.addProperty("black", relationConfig.booleanOption);
            }
            if (relationConfig.secondBooleanOption != null) {
                object.addProperty("noDisturb", relationConfig.secondBooleanOption);
            }
            if (relationConfig.text != null) {
                object.addProperty("alias", relationConfig.text);
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        // Parsed only when "fAccids" is present. Otherwise accids stays null.
        if (object.has("fAccids")) {
            accids = JsonUtils.fromJsonArray(object.getAsJsonArray("fAccids"), STRING_LIST_TYPE);
        }
    }
}
