/*
 * Reports a null result through notifyResult only when the status is not OK; successful responses
 * are ignored here.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;

public class OfflineMessageHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        // 失败时回调结果
        if (!response.isStatusOk()) {
            notifyResult(response, null);
        }
    }
}
