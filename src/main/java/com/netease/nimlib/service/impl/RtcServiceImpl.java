/*
 * Each call operation wraps its arguments in its own channel request, attaches the current
 * transaction and passes the request to the shared task dispatcher. No state is kept between calls
 * and no argument is checked here. Every method returns null.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.b.c.channel.ChannelCancelToRequest;
import com.netease.nimlib.b.c.channel.ChannelCancelTypeRequest;
import com.netease.nimlib.b.c.channel.ChannelNameRequest;
import com.netease.nimlib.b.c.channel.ChannelNameV2Request;
import com.netease.nimlib.b.c.channel.ChannelStatusRequest;
import com.netease.nimlib.b.c.channel.ToTypeRequest;

public class RtcServiceImpl extends AbstractService implements RtcService {
    @Override
    public InvocationFuture<RtcProResult> acceptCall(String channelName) {
        // acceptCall and continueCall both take only the channel name but build different request
        // types.
        ChannelNameRequest request = new ChannelNameRequest(channelName);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<RtcProResult> continueCall(String channelName) {
        ChannelNameV2Request request = new ChannelNameV2Request(channelName);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<RtcProResult> control(String channelName, int type) {
        // The type value is passed through unchanged, so its meaning is decided by the request and
        // not here.
        ChannelCancelTypeRequest request = new ChannelCancelTypeRequest(channelName, type);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<RtcProResult> hangUp(String channelName, String to, int type) {
        // Unlike control, hangUp also carries the account being hung up on, alongside the channel
        // name and type.
        ChannelCancelToRequest request = new ChannelCancelToRequest(channelName, to, type);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> hangUpNotified(String channelName) {
        // The declared result type is Void, unlike the other operations, which declare
        // RtcProResult.
        ChannelStatusRequest request = new ChannelStatusRequest(channelName);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<RtcProResult> startCall(int type, String to) {
        // The constructor takes the target account first and the type second, the reverse of this
        // method's parameter order, so the two must not be swapped when editing.
        ToTypeRequest request = new ToTypeRequest(to, type);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }
}
