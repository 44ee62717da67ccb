/*
 * Entry point that builds the SDK's single NCGContext. init wraps the application context in a
 * Builder and, when an AuthLauncher class is given, instantiates it and lets launch fill the
 * builder. It then builds and publishes the context. getInstance returns that context, or null
 * before init.
 */
package com.netease.cg.center.sdk;

import android.content.Context;

import com.netease.cg.center.sdk.auth.AuthService;
import com.netease.cg.center.sdk.config.ModuleInfo;
import com.netease.cg.center.sdk.loader.ImageLoader;
import com.netease.cg.center.sdk.api.AuthLauncher;

public class NCGSdk {

    private volatile static NCGContext instance;

    public static void init(Context context, Class<? extends AuthLauncher> authModule) {
        // Once an instance exists, later init calls return without doing anything, including
        // ignoring a different launcher.
        if (instance == null) {
            synchronized (NCGSdk.class) {
                NCGSdk.Builder builder = new NCGSdk.Builder(context);
                if (authModule != null) {
                    try {
                        // newInstance needs an accessible no-arg constructor. Any exception,
                        // whether from instantiation or from launch, is rethrown as
                        // IllegalArgumentException without its cause.
                        authModule.newInstance().launch(context, builder);
                    } catch (Exception e) {
                        throw new IllegalArgumentException("初始化NCGModule失败");
                    }
                }
                // build runs the NCGContext constructor, which in turn initialises NCGSdkConfig.
                instance = builder.build();
            }
        }
    }

    public static NCGContext getInstance() {
        return instance;
    }


    public static class Builder {

        private Context context;

        private AuthService auth;

        private ModuleInfo config;

        private ImageLoader imageLoader;

        public Builder(Context context) {
            // Stores the application context so the long-lived instance never holds the Context
            // that was passed in.
            this.context = context.getApplicationContext();
        }

        public NCGSdk.Builder setAuth(AuthService loginModule) {
            this.auth = loginModule;
            return this;
        }

        public NCGSdk.Builder setConfig(ModuleInfo configModule) {
            this.config = configModule;
            return this;
        }

        public NCGSdk.Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }


        /**
         * Package-private, so contexts are built only through init. Setters not called leave their
         * field null.
         */
        NCGContext build() {
            return new NCGContext(context, auth, config, imageLoader);
        }
    }

}
