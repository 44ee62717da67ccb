package com.netease.nimlib.biz.handler;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.service.Transaction;

/**
 * Handles the responses and pushes of some commands; runs on the link's dispatch thread.
 */
public abstract class ResponseHandler {

    public abstract void handleResponse(Response2 response);

    /**
     * The request this response answers, or null for a push.
     */
    protected BaseRequest getRequest(Response2 response) {
        return TaskDispatcher.getInstance().findRequest(response);
    }

    /**
     * Replies to the call that sent the request: its status as the result code, and the result.
     */
    protected void notifyResult(Response2 response, Object result) {
        notifyResult(response, response.getStatus(), result);
    }

    protected void notifyResult(Response2 response, int code, Object result) {
        BaseRequest request = getRequest(response);
        if (request != null && request.getAttachment() instanceof Transaction) {
            ((Transaction) request.getAttachment()).setResult(code).setResult(result).reply();
        }
    }
}
