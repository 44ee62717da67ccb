/*
 * Carries an auth outcome code, with an optional SDK error message attached fluently; only code 1
 * counts as success.
 */
package com.netease.bima.share.impl.weibo2;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class WeiboAuthResult {
    public int code;

    public WbConnectErrorMessage errorMessage;

    public WeiboAuthResult(int code) {
        this.code = code;
    }

    public WeiboAuthResult withErrorMessage(WbConnectErrorMessage msg) {
        this.errorMessage = msg;
        return this;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
