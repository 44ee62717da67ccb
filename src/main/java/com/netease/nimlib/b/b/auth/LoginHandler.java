/*
 * Hands a login answer, together with the request it answers, to the link manager.
 */
package com.netease.nimlib.b.b.auth;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.net.LinkManager;
import com.netease.nimlib.response.Response2;

/**
 * Answer to the login of the link.
 */
public class LoginHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        // A response of any other type is dropped without a result.
        if (response instanceof LoginResponse) {
            LinkManager.getInstance().onLoginResponse((LoginResponse) response, getRequest(response));
        }
    }
}
