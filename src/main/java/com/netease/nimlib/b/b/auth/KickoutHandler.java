package com.netease.nimlib.b.b.auth;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.net.LinkManager;
import com.netease.nimlib.protocol.response.service102.IntPairResponse;
import com.netease.nimlib.response.Response2;

/**
 * The server logged this client out: the reason (1 another login of the account, 2 by another
 * client of it) and the client type that caused it.
 */
public class KickoutHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        if (response instanceof IntPairResponse) {
            LinkManager.getInstance().onKickout(((IntPairResponse) response).getFirst());
        }
    }
}
