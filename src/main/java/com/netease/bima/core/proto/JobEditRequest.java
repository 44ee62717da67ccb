/*
 * Adds, updates or deletes one work-experience record; the operation selects the endpoint and
 * which fields are sent. Add sends begin, end, company and position; update also sends the record
 * id; delete sends the id alone. For add and update, the held job is set to null once the
 * parameters are built and later replaced by the record decoded from the reply. Delete keeps the
 * original.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.profile.WorkExperience;

public class JobEditRequest extends ApiRequest {

    public enum JobOp {
        ADD,
        UPDATE,
        DELETE
    }

    JobOp operation;

    WorkExperience job;

    public JobEditRequest(JobOp operation, WorkExperience job) {
        this.operation = operation;
        this.job = job;
    }

    @Override
    protected String getApiName() {
        switch (operation) {
            case ADD:
                return "/profile/addJob";
            case UPDATE:
                return "/profile/updateJob";
            case DELETE:
                return "/profile/deleteJob";
        }
        return null;
    }
    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        if (job != null) {
            if (operation.equals(JobOp.DELETE)) {
                params.addProperty("id", job.recordId);
            } else {
                params.addProperty("begin", job.getBegin());
                params.addProperty("end", job.getEnd());
                params.addProperty("company", job.company);
                params.addProperty("position",job.position);
                if (operation.equals(JobOp.UPDATE)) {
                    params.addProperty("id", job.recordId);
                }
                // Because of this, getJob returns null if read after sending but before the reply
                // is handled, and also when no reply is read.
                this.job = null;
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        if (operation.equals(JobOp.UPDATE) || operation.equals(JobOp.ADD)) {
            job = JsonUtils.fromJsonElement(obj, WorkExperience.class);
        }
    }

    public WorkExperience getJob() {
        return job;
    }
}
