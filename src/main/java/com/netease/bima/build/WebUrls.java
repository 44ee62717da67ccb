/*
 * Builds the addresses of the web pages and wallet routes the app opens. Each getter first asks
 * BuildEnvironment for a server override and, if there is one, appends a fixed path under /web.
 * Otherwise it picks the online host or a test host from the build flags. The payment and RMB
 * wallet addresses are derived from getWalletUrl, so they follow whatever that method returns.
 */
package com.netease.bima.build;

public class WebUrls {

    public static String getOfficialUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/index.html";
        }
        return BuildEnvironment.isOnline() ? "https://www.app.example/m/index.html" :
                "http://203.0.113.11/quanquan/quanquan-official-mobile/index.html";
    }

    public static String getHelpCenterUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/helpcenter/index.html";
        }
        return BuildEnvironment.isOnline() ? "https://www.app.example/helpcenter/index.html" :
                "http://203.0.113.11/quanquan/helpcenter/index.html";
    }

    public static String getPrivacyUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/privacy/index.html";
        }
        return BuildEnvironment.isOnline() ? "https://www.app.example/privacy/index.html" :
                "http://203.0.113.11/quanquan/privacy/index.html";
    }

    public static String getProtocolUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/protocol/index.html";
        }
        return BuildEnvironment.isOnline() ? "https://www.app.example/protocol/index.html" :
                "http://203.0.113.11/quanquan/protocol/index.html";
    }

    public static String getStarIntroUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/#/wallet/starIntro";
        }
        return BuildEnvironment.isOnline() ? "https://wallet.app.example/#/wallet/starIntro" :
                "http://203.0.113.12:5001/#/wallet/starIntro";
    }

    /**
     * Both branches end in "#/", so the route helpers below append a route without a leading slash
     * and get a hash-router path.
     */
    public static String getWalletUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/#/";
        }
        return BuildEnvironment.isOnline() ? "https://wallet.app.example/#/" :
                "http://203.0.113.12:5001/#/";
    }

    public static String getRmbWalletUrl() {
        return getWalletUrl() + "wallet/rmb-wallet";
    }

    public static String getPaymentUrl() {
        return getWalletUrl() + "wallet/payment";
    }

    /**
     * The result ends with an empty url= query parameter, so the caller appends the target address
     * to it.
     */
    public static String getWapRedirectUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/web/wap/redirect?url=";
        }
        return BuildEnvironment.isOnline() ? "https://chat.app.example/wap/redirect?url=" :
                "http://203.0.113.10/bima-im/wap/redirect?url=";
    }

}
