/*
 * Calls the feed message empty endpoint with only the base request's parameters.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.base.ApiRequest;

public class MessageEmptyRequest extends ApiRequest {
    @Override
    protected String getApiName() {
        return "/feed/message/empty";
    }
}
