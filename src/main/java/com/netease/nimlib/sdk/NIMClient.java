package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.invocation.ServiceRegistry;
import com.netease.nimlib.lifecycle.CompatLifecycle;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.net.LinkManager;
import com.netease.nimlib.net.http.client.HttpRequester;
import com.netease.nimlib.net.http.upload.config.UploadConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry of the IM SDK: init once with the application context, then getService for the
 * services.
 */
public class NIMClient {

    /**
     * With a valid login info the account's local data opens and the SDK logs in with it.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimContext.init(context, options);
        HttpRequester.getInstance().init(NimContext.getContext());
        ServerAddresses servers = NimContext.getOptions().serverConfig;
        UploadConfig.apply(servers != null ? servers.nosUpload : null, servers != null ? servers.nosDownload : null);
        MixPushManager.init(NimContext.getContext(), NimContext.getOptions().mixPushConfig);
        CompatLifecycle.init(NimContext.getContext());
        CompatLifecycle.register(new CompatLifecycle.Callback2() {
            @Override
            public void onForeground() {
                LinkManager.getInstance().reconnectNow();
            }

            @Override
            public void onBackground() {
            }
        });
        if (info != null && info.valid()) {
            getService(AuthService.class).login(info);
        }
    }

    /**
     * The service of this interface: a service runs each call with its own result, an observer
     * service registers the observer its method is given.
     */
    public static <T> T getService(Class<T> clazz) {
        return ServiceRegistry.getService(clazz);
    }

    /**
     * The account whose data is open, or null.
     */
    public static String getAccount() {
        return NimContext.getAccount();
    }

    public static StatusCode getStatus() {
        return LinkManager.getInstance().getStatus();
    }
}
