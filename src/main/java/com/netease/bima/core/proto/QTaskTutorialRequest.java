/*
 * Calls /app/qtask/hasTutorial using the base request's default parameters and result handling.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.base.ApiRequest;

public class QTaskTutorialRequest extends ApiRequest {
    @Override
    protected String getApiName() {
        return "/app/qtask/hasTutorial";
    }
}
