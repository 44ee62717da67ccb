/*
 * Adds or updates an industry entry: the operation picks the endpoint, the name is sent whenever
 * an entry is given, and the id only on update. For both operations the reply is decoded into a
 * new Industry that replaces the one passed in. So getIndustry returns the sent entry until a
 * reply has been read.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.Industry;
import com.netease.bima.core.db.entity.JsonUtils;

public class IndustryEditRequest extends ApiRequest {

    public enum  IndustryOp {
        ADD,
        UPDATE
    }

    private IndustryOp operation;
    private Industry industry;

    public IndustryEditRequest(IndustryOp operation, Industry industry) {
        this.operation = operation;
        this.industry = industry;
    }

    @Override
    protected String getApiName() {
        switch (operation) {
            case ADD:
                return "/profile/addIndustry";
            case UPDATE:
                return "/profile/updateIndustry";
        }
        return null;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        if (industry != null) {
            params.addProperty("name", industry.getIndustryName());
            if (operation.equals(IndustryOp.UPDATE)) {
                params.addProperty("id", industry.getIndustryId());
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        // Both enum values pass this check, so every reply is decoded.
        if (operation == IndustryOp.UPDATE || operation == IndustryOp.ADD) {
            industry = JsonUtils.fromJsonElement(obj, Industry.class);
        }
    }

    public Industry getIndustry() {
        return industry;
    }
}
