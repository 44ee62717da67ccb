// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): the app's registration data.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
