package com.netease.nimlib.biz.handler;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;

/**
 * A response handler under the names the settings handlers use: handleMessage, findRequest and
 * complete.
 */
public abstract class BaseHandler extends ResponseHandler {

    public abstract void handleMessage(Response2 response);

    @Override
    public void handleResponse(Response2 response) {
        handleMessage(response);
    }

    protected BaseRequest findRequest(Response2 response) {
        return getRequest(response);
    }

    protected void complete(Response2 response, Object result) {
        notifyResult(response, result);
    }
}
