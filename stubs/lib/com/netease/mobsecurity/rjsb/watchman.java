// Stand-in for the maker's security SDK (watchman): no device checks, only the two calls the app makes.
package com.netease.mobsecurity.rjsb;

import android.content.Context;

import java.util.UUID;

/**
 * init() starts a session of this device; getToken() then hands out a token for a business id,
 * which the app appends to its authenticated API calls. Before init there is no token.
 */
public final class watchman {
    private static volatile String session;

    private watchman() {
    }

    public static void init(Context context, String productKey) {
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getToken(String businessId) {
        String current = session;
        return current != null ? current + "-" + Integer.toHexString(String.valueOf(businessId).hashCode()) : null;
    }
}
