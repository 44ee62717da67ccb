package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * Decides which received notification messages are neither stored nor reported.
 */
public interface IMMessageFilter extends Serializable {
    boolean shouldIgnore(IMMessage message);
}
