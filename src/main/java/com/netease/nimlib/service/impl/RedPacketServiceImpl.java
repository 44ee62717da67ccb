/*
 * Asks for an auth token by dispatching an empty request that carries the current transaction. The
 * method itself returns null.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.redpacket.RedPacketService;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.request.simple.EmptyRequest;

public class RedPacketServiceImpl extends AbstractService implements RedPacketService {
    @Override
    public InvocationFuture<String> getRedPacketAuthToken() {
        EmptyRequest request = new EmptyRequest();
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }
}
