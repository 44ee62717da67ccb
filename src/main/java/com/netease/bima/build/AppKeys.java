package com.netease.bima.build;

/**
 * Keys and ids this build uses with its services (IM app key, push, crash reporting, share SDKs).
 * A local build carries no issued keys: each value only names what it is for.
 */
public final class AppKeys {

    private AppKeys() {
    }

    /** Signs the API requests (BIM-CheckSum). */
    public static String getPrimaryAppKey() {
        return "local-api-sign-key";
    }

    /** App key of the IM and RTC SDKs. */
    public static String getSecondaryAppKey() {
        return "local-im-app-key";
    }

    /** Business id of the security SDK's token (watchman.getToken). */
    public static String getStatsKey() {
        return "local-security-business-id";
    }

    /** Product key of the security SDK (watchman.init). */
    public static String getYidunKey() {
        return "local-security-product-key";
    }

    /** App id of the crash reporter. */
    public static String getSupportAccount() {
        return "local-crash-app-id";
    }

    /** App key of the feeds content SDK. */
    public static String getSignatureHash() {
        return "local-feeds-app-key";
    }

    /** App secret of the feeds content SDK. */
    public static String getCrashKey() {
        return "local-feeds-app-secret";
    }

    /** Key of the feedback service. */
    public static String getFeedbackKey() {
        return "local-feedback-key";
    }

    /** Account of the assistant public account. */
    public static String getAssistantName() {
        return "assistant";
    }

    /** WeChat app id. */
    public static String getSignKey() {
        return "local-wechat-app-id";
    }

    /** Weibo app key. */
    public static String getAppKey() {
        return "local-weibo-app-key";
    }

    /** QQ app id. */
    public static String getServerUrl() {
        return "local-qq-app-id";
    }

    /** Huawei push certificate name. */
    public static String getHuaweiChannel() {
        return "local-huawei-push";
    }

    public static String getXiaomiAppId() {
        return "local-xiaomi-app-id";
    }

    public static String getXiaomiAppKey() {
        return "local-xiaomi-app-key";
    }

    /** Xiaomi push certificate name. */
    public static String getXiaomiChannel() {
        return "local-xiaomi-push";
    }
}
