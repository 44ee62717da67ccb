/*
 * Sends a buddy-application message to "/buddy/applyMsg" and turns the reply into a local
 * ApplyBuddy record. The constructor fixes the target, the text, the create flag and an optional
 * source type. The reply supplies time, id and creator accid, each left at 0 or null when absent.
 * toApplyMsg combines both, so it should be called after the reply has been read.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.ApplyBuddy;

public class BuddyApplyMsgRequest extends ApiRequest {

    private final String toAccid;
    private final String msg;
    private final boolean create;
    private final String sourceType;

    private long time;
    private long msgId;
    private String creatorAccid;

    public BuddyApplyMsgRequest(String toAccid, String msg, boolean create, String sourceType) {
        this.toAccid = toAccid;
        this.msg = msg;
        this.create = create;
        this.sourceType = sourceType;
    }

    /**
     * Builds a new record on each call from the sent target and text plus the reply's id, time and
     * creator; accid and toAccid are both set to the target account.
     */
    public final ApplyBuddy toApplyMsg() {
        ApplyBuddy applyBuddy = new ApplyBuddy();
        applyBuddy.setId(msgId);
        applyBuddy.setTime(time);
        applyBuddy.setAccid(toAccid);
        applyBuddy.setToAccid(toAccid);
        applyBuddy.setCreatorAccid(creatorAccid);
        applyBuddy.setMsg(msg);
        return applyBuddy;
    }

    @Override
    protected String getApiName() {
        return "/buddy/applyMsg";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("toAccid", toAccid);
        params.addProperty("msg", msg);
        params.addProperty("create", create);
        // sourceType is omitted rather than sent as null when not given.
        if (sourceType != null) {
            params.addProperty("sourceType", sourceType);
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        if (obj.has("time")) {
            time = obj.getAsJsonPrimitive("time").getAsLong();
        }
        if (obj.has("id")) {
            msgId = obj.getAsJsonPrimitive("id").getAsLong();
        }
        if (obj.has("creatorAccid")) {
            creatorAccid = obj.getAsJsonPrimitive("creatorAccid").getAsString();
        }
    }
}
