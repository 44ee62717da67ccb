/*
 * Claims the award for a task: the task id and a daily-task flag are sent, and the award amount is
 * read back as a float.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

/**
 * 领取任务奖励
 */
public class WonAwardProto extends ApiRequest {

    private long taskId;
    private boolean dailyTask;

    private float award;

    public WonAwardProto(long taskId, boolean dailyTask) {
        this.taskId = taskId;
        this.dailyTask = dailyTask;
    }

    @Override
    protected String getApiName() {
        return "/app/qtask/wonTheAward";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("taskId", taskId);
        json.addProperty("dailyTask", dailyTask);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        // The "award" key must be in the reply; a missing key makes get return null, and the read
        // then throws.
        award = jsonObject.get("award").getAsFloat();
    }

    public float getAward() {
        return award;
    }
}
