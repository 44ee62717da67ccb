package com.netease.bima.stat;

import android.content.Intent;
import android.net.Uri;

import com.netease.mobidroid.DATracker;

public class RemoteDebugHelper {

    /**
     * The URL must be non-null. The match is a plain string-prefix check.
     */
    public static boolean isDebugUrl(String url) {
        return url.startsWith("https://hubble.netease.com/debug");
    }
    public static void openRemoteDebug(String url) {
        // URLs without the prefix are ignored without any result or error.
        if (url.startsWith("https://hubble.netease.com/debug")) {
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            Intent intent = new Intent();
            // the token is decoded by getQueryParameter, so encode it again before rebuilding the URI
            intent.setData(Uri.parse("hubble://hubble.sdk?token="+Uri.encode(token)));
            DATracker.getInstance().startRemoteDebug(intent);
        }
    }
}
