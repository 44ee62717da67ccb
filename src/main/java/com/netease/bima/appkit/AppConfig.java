/*
 * Exposes keys and the server URL as interface constants; each is read from AppKeys once, when its
 * nested interface is first initialized.
 */
package com.netease.bima.appkit;

import com.netease.bima.build.AppKeys;

public interface AppConfig {
    public interface SignConfig {
        final String signKey = AppKeys.getSignKey();
    }

    public interface KeyConfig {
        final String WEIBO_APP_KEY = AppKeys.getAppKey();
    }

    public interface ServerConfig {
        final String url = AppKeys.getServerUrl();
    }
}
