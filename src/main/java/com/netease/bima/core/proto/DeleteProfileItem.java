/*
 * Deletes one profile entry by its ID and picks the endpoint from a type code: 1 is job, 2 is
 * education, and 3 is living city.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class DeleteProfileItem extends ApiRequest {
    private int type = 1;

    public DeleteProfileItem(String itemId, int type) {
        this.itemId = itemId;
        this.type = type;
    }

    private String itemId;

    @Override
    protected String getApiName() {
        // Any other type code leaves the switch and yields a null endpoint name.
        switch (this.type) {
            case 1:
                return "/profile/deleteJob";
            case 2:
                return "/profile/deleteEducation";
            case 3:
                return "/profile/deleteLivingCity";
        }
        return null;
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("id", itemId);
    }

    /**
     * The reply is ignored, and the base result handler is not called.
     */
    @Override
    protected void onResultObject(JsonObject root) {
    }
}
