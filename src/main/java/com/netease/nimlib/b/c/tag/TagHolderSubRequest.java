/*
 * Reuses the parent's property-only body and its getters, but routes the request as service 108,
 * command 8.
 */
package com.netease.nimlib.b.c.tag;

public class TagHolderSubRequest extends TagHolderRequest {

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
