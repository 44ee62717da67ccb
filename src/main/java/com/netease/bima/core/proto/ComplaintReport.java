/*
 * Files a complaint with a reason code, a data type code, an evidence array and a free-text
 * remark, all copied into the request body in fillParams. The class reads nothing from the reply
 * itself.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class ComplaintReport extends ApiRequest {
    private final int reasonType;
    private final int dataType;
    private final String remark;
    private JsonArray evidence;

    public ComplaintReport(int reasonType, int dataType, JsonArray evidence, String remark) {
        this.reasonType = reasonType;
        this.dataType = dataType;
        this.evidence = evidence;
        this.remark = remark;
    }

    @Override
    protected String getApiName() {
        return "/complaint/report";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);

        root.addProperty("reasonType", reasonType);
        root.addProperty("dataType", dataType);
        // The field holds the caller's array object, so changes made to that array before
        // fillParams runs show up in the body.
        root.add("evidence", evidence);
        root.addProperty("remark", remark);
    }
}
