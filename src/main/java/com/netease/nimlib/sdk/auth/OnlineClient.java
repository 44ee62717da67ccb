package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Another client logged in with the same account.
 */
public interface OnlineClient extends Serializable {
    int getClientType();

    String getOs();

    long getLoginTime();

    String getClientIp();
}
