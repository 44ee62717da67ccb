/*
 * Binds service 111, command 1 and inherits everything else, including the body, from
 * TagHolderRequest.
 */
package com.netease.nimlib.request.batch;

import com.netease.nimlib.b.c.tag.TagHolderRequest;

public class SimpleCommandRequest extends TagHolderRequest {

    @Override
    public byte getServiceId() {
        return 111;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
