package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * Text of the SDK's notification for a message.
 */
public interface MessageNotifierCustomization extends Serializable {
    String makeNotifyContent(String nick, IMMessage message);
}
