package com.netease.nimlib.sdk.mixpush;

import java.io.Serializable;

/**
 * Keys of the device push services (Xiaomi, Huawei, Meizu, FCM) the app is registered with.
 */
public class MixPushConfig implements Serializable {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
    public String mzAppId;
    public String mzAppKey;
    public String mzCertificateName;
    public String fcmCertificateName;
}
