package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The attachment of a message, kept and sent as JSON; send leaves out what only this device has
 * (local paths).
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
