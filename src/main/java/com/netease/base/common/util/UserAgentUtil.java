package com.netease.base.common.util;

/**
 * User agent sent with direct HTTP calls made outside a WebView: the runtime's HTTP agent.
 */
public class UserAgentUtil {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "";
    }
}
