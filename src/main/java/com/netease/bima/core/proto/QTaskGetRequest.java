/*
 * Fetches the task list from /app/qtask/get. It keeps the reply as a JSON string stamped with the
 * local time, but only when the reply has a mainTask and a non-empty qTaskList.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

import im.yixin.util.TimeUtil;

public class QTaskGetRequest extends ApiRequest {
    private String taskJson;

    @Override
    protected String getApiName() {
        return "/app/qtask/get";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        if (object.has("mainTask") && object.has("qTaskList")
                && object.getAsJsonArray("qTaskList") != null
                && object.getAsJsonArray("qTaskList").size() > 0) {
            // The time is written into the parsed reply object itself, before that object is
            // serialized.
            object.addProperty("time", TimeUtil.getNow_millisecond());
            taskJson = object.toString();
        }
    }

    /**
     * Null when no reply with tasks has been handled.
     */
    public String getTaskJson() {
        return taskJson;
    }
}
