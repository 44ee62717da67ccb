package com.netease.nimlib.protocol.task;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;

/**
 * A request sent through the dispatcher that hears its own response (or timeout) besides the
 * response's handler.
 */
public class RequestTask {

    private final BaseRequest request;
    private final TaskAction action;

    public RequestTask(BaseRequest request, TaskAction action) {
        this.request = request;
        this.action = action;
    }

    public BaseRequest getRequest() {
        return request;
    }

    /**
     * Sends the request; false when the link is down and it failed at once.
     */
    public boolean execute() {
        return TaskDispatcher.getInstance().execute(this);
    }

    public void onResponse(Response2 msg) {
        if (action != null) {
            action.onResponse(msg);
        }
    }
}
