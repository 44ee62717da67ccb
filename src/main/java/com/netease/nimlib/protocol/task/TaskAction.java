package com.netease.nimlib.protocol.task;

import com.netease.nimlib.response.Response2;

/**
 * What a request task does with its response, after the response's handler ran.
 */
public interface TaskAction {
    void onResponse(Response2 response);
}
