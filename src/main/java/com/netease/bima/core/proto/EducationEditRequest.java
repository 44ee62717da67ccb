/*
 * Adds, updates or deletes one education record, with the operation choosing both the endpoint and
 * the parameters. For add or update, the held record is cleared once the parameters are built, and
 * the reply then supplies the saved record. So getEducation returns null between sending and
 * reading the reply. For delete the original record is kept.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.profile.EducationExperience;

public class EducationEditRequest extends ApiRequest {

    public enum EducationOp {
        ADD,
        UPDATE,
        DELETE
    }

    EducationOp operation;

    EducationExperience education;

    public EducationEditRequest(EducationOp operation,EducationExperience education) {
        this.operation = operation;
        this.education = education;
    }

    @Override
    protected String getApiName() {
        // Maps each of the three operations to its endpoint; switching on a null operation throws
        // a NullPointerException.
        switch (operation) {
            case ADD:
                return "/profile/addEducation";
            case UPDATE:
                return "/profile/updateEducation";
            case DELETE:
                return "/profile/deleteEducation";
        }
        return null;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        if (education != null) {
            // Delete sends only the record id; update sends the full fields plus the id; add sends
            // the fields without an id.
            if (operation.equals(EducationOp.DELETE)) {
                params.addProperty("id", education.getRecordId());
            } else {
                params.addProperty("begin", education.getBegin());
                params.addProperty("end", education.getEnd());
                params.addProperty("school", education.getSchool());
                params.addProperty("major",education.getMajor());
                params.addProperty("education", education.getEducation());
                if (operation.equals(EducationOp.UPDATE)) {
                    params.addProperty("id", education.getRecordId());
                }
                this.education = null;
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        // A delete reply is not decoded, so the original record stays in place.
        if (operation.equals(EducationOp.UPDATE) || operation.equals(EducationOp.ADD)) {
            education = JsonUtils.fromJsonElement(obj, EducationExperience.class);
        }
    }

    public EducationExperience getEducation() {
        return education;
    }
}
