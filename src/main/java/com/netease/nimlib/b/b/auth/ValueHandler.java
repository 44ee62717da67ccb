/*
 * Reports the one string a response carries as the result of its call.
 */
package com.netease.nimlib.b.b.auth;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.value.NameResponse;
import com.netease.nimlib.response.value.StringResponse;

/**
 * Answers of service 6 that carry one string: the value is the call's result.
 */
public class ValueHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        if (response instanceof StringResponse) {
            notifyResult(response, ((StringResponse) response).getValue());
        } else if (response instanceof NameResponse) {
            notifyResult(response, ((NameResponse) response).getName());
        } else {
            // Any other response type is reported with a null result.
            notifyResult(response, null);
        }
    }
}
