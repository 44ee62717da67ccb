/*
 * Hooks activity tracking into the application, then chooses one push type from the config keys
 * and the maker check, and registers that type's client only if the platform check also passes.
 * Each token the client reports is stored through PushToken.
 */
package com.netease.nimlib.mixpush;

import android.app.Application;
import android.content.Context;

import com.netease.nimlib.ipc.push.MixPushEventListener;
import com.netease.nimlib.mixpush.lifecycle.ActivityTracker;
import com.netease.nimlib.mixpush.platform.PushAvailability;
import com.netease.nimlib.mixpush.platform.PushClient;
import com.netease.nimlib.mixpush.platform.PushClientFactory;
import com.netease.nimlib.mixpush.token.PushToken;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/**
 * Starts the device push service the config names and the device supports, and keeps the token
 * it gives.
 */
public class MixPushManager {

    public static void init(Context context, MixPushConfig config) {
        // A null config returns before anything is set up, so no activity tracking is registered
        // either.
        if (config == null) {
            return;
        }
        // The callbacks are registered only when the application context really is an Application.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.instance);
        }
        int type = configuredType(config);
        // A type of 0 means the config and maker left nothing to start; a chosen type is still
        // dropped when PushAvailability rejects it for this context.
        if (type == 0 || !PushAvailability.isAvailable(context, type)) {
            return;
        }
        PushClient client = PushClientFactory.createClient(type);
        if (client != null) {
            client.register(context, config, new MixPushEventListener() {
                @Override
                public void onToken(int tokenType, String tokenName, String token) {
                    PushToken.save(new PushToken(tokenType, tokenName, token));
                }
            });
        }
    }

    /**
     * The first push type the config has keys for and the device supports, else 0.
     */
    private static int configuredType(MixPushConfig config) {
        // The types are tried in a fixed order and the first match wins. For example, on a Huawei
        // device with both xmAppId and hwCertificateName set, 5 fails its maker check and 6 is
        // returned. Type 8 passes the maker check on every device, so it is chosen only when no
        // earlier type matches.
        if (config.xmAppId != null && PushSupport.isSupported(5)) {
            return 5;
        }
        if (config.hwCertificateName != null && PushSupport.isSupported(6)) {
            return 6;
        }
        if (config.mzAppId != null && PushSupport.isSupported(7)) {
            return 7;
        }
        if (config.fcmCertificateName != null && PushSupport.isSupported(8)) {
            return 8;
        }
        return 0;
    }
}
