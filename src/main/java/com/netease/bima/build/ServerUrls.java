/*
 * Resolves the backend endpoints the app calls. A server override from BuildEnvironment wins and
 * gets a fixed path appended; otherwise the build flags pick the online, demo or default test
 * host.
 */
package com.netease.bima.build;

public class ServerUrls {

    public static String getApiBaseUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/api";
        }
        // Online is checked before demo, so a build flagged as both gets the online host.
        return BuildEnvironment.isOnline() ? "https://chat.app.example" : (
                BuildEnvironment.isDemo() ? "http://203.0.113.10/bima-demo" :
                        "http://203.0.113.10/bima-im");
    }

    public static String getChannelInfosUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/rtc/getChannelInfos.action";
        }
        return BuildEnvironment.isOnline() ?
                "https://rtc.service.example/nrtc/bima/getChannelInfos.action" :
                "https://rtc-test.service.example/nrtcproxy/nrtc/bima/getChannelInfos.action";
    }

}
