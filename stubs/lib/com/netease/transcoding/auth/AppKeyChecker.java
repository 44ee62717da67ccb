// Stand-in for the short-video SDK's app key (licence) check: the licence can't be had here, so
// the check stays in force and refuses every key.
package com.netease.transcoding.auth;

import android.content.Context;

public class AppKeyChecker {
    public static final class Holder {
        public static final AppKeyChecker INSTANCE = new AppKeyChecker();
    }

    private Context context;

    public void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** The SDK's licence server is not here, so no key is valid. */
    public boolean isValid(String appKey) {
        return false;
    }
}
