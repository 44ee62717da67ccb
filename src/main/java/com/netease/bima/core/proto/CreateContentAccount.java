/*
 * Calls the create-content-account endpoint with only the parameters the base request adds.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.base.ApiRequest;

public class CreateContentAccount extends ApiRequest {
    public CreateContentAccount() {
    }

    @Override
    protected String getApiName() {
        return "/app/user/createContentAccount";
    }

}
