package com.netease.bima.build;

/**
 * Each page has one online address and one non-online address, chosen again on every call.
 */
public class WebUrls {

    public static String getOfficialUrl() {
        return BuildEnvironment.isOnline() ? "https://www.app.example/m/index.html" :
                "http://203.0.113.11/quanquan/quanquan-official-mobile/index.html";
    }

    public static String getHelpCenterUrl() {
        return BuildEnvironment.isOnline() ? "https://www.app.example/helpcenter/index.html" :
                "http://203.0.113.11/quanquan/helpcenter/index.html";
    }

    public static String getPrivacyUrl() {
        return BuildEnvironment.isOnline() ? "https://www.app.example/privacy/index.html" :
                "http://203.0.113.11/quanquan/privacy/index.html";
    }

    public static String getProtocolUrl() {
        return BuildEnvironment.isOnline() ? "https://www.app.example/protocol/index.html" :
                "http://203.0.113.11/quanquan/protocol/index.html";
    }

    public static String getStarIntroUrl() {
        return BuildEnvironment.isOnline() ? "https://wallet.app.example/#/wallet/starIntro" :
                "http://203.0.113.12:5001/#/wallet/starIntro";
    }

    public static String getWalletUrl() {
        return BuildEnvironment.isOnline() ? "https://wallet.app.example/#/" :
                "http://203.0.113.12:5001/#/";
    }

    public static String getRmbWalletUrl() {
        return getWalletUrl() + "wallet/rmb-wallet";
    }

    /**
     * Same fragment join as getRmbWalletUrl, giving ".../#/wallet/payment".
     */
    public static String getPaymentUrl() {
        return getWalletUrl() + "wallet/payment";
    }

    /**
     * Callers append the target after "url=". A target with unencoded & or # would split into
     * separate query parts or a fragment.
     */
    public static String getWapRedirectUrl() {
        return BuildEnvironment.isOnline() ? "https://chat.app.example/wap/redirect?url=" :
                "http://203.0.113.10/bima-im/wap/redirect?url=";
    }

}
