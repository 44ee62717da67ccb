/*
 * Exposes one asynchronous call whose future yields a String token.
 */
package com.netease.nimlib.sdk.redpacket;

import com.netease.nimlib.sdk.InvocationFuture;

public interface RedPacketService {
    InvocationFuture<String> getRedPacketAuthToken();
}
