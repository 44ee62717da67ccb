package com.netease.bima.webview.config;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Settings of the app's web pages: JavaScript and storage on, pages fit the screen, and the app
 * named in the user agent (pages tell by it that they run in the app).
 */
public class WebSettingsHelper {

    public static final String USER_AGENT_MARK = "Bima";

    public static void init(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String userAgent = settings.getUserAgentString();
        if (userAgent == null || !userAgent.contains(USER_AGENT_MARK)) {
            settings.setUserAgentString((userAgent != null ? userAgent + " " : "") + USER_AGENT_MARK);
        }
    }
}
