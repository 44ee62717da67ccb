/*
 * Holds the SDK's collaborators: the application context, auth service, config and image loader.
 * It also keeps a lazily filled cache of JS bridge managers, one per Context. Building it runs
 * NCGSdkConfig.init, so manifest meta-data is read, and may throw, as soon as the context is
 * built.
 */
package com.netease.cg.center.sdk;

import android.content.Context;

import com.netease.cg.center.sdk.auth.AuthService;
import com.netease.cg.center.sdk.config.ModuleInfo;
import com.netease.cg.center.sdk.loader.ImageLoader;
import com.netease.cg.center.sdk.gamemanager.NCGJSBridgeManager;

import java.util.WeakHashMap;

public class NCGContext {
    private final Context      context;
    private final AuthService  authModule;
    private final ModuleInfo    configModule;
    private final ImageLoader imageLoader;

    /**
     * Keys are held weakly, so an entry disappears once its Context is no longer strongly
     * reachable, and a later lookup creates a fresh manager.
     */
    private final WeakHashMap<Context, NCGJSBridgeManager> jsBridgeManagers = new WeakHashMap<>();

    NCGContext(Context context, AuthService authModule, ModuleInfo configModule,
               ImageLoader imageLoader) {
        this.context = context;
        this.authModule = authModule;
        this.configModule = configModule;
        this.imageLoader = imageLoader;
        initApp();
    }

    private void initApp() {
        // This throws IllegalArgumentException when ncg_app_id is missing, which makes the
        // constructor fail.
        NCGSdkConfig.init(context);
    }

    public Context getContext() {
        return context;
    }

    public ModuleInfo getConfig() {
        // Throws if no config module was set. The auth and image loader getters may return null.
        if (configModule == null) {
            throw new IllegalArgumentException("请设置NCGConfig");
        }
        return configModule;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public AuthService getAuthService() {
        return authModule;
    }

    public NCGJSBridgeManager getJsBridgeManager(Context context) {
        // A manager is created on first request for a context; later calls with the same key
        // return that same instance.
        if (jsBridgeManagers.get(context) == null) {
            jsBridgeManagers.put(context, new NCGJSBridgeManager());
        }
        return jsBridgeManagers.get(context);
    }
}
