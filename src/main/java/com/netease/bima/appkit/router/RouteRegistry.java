package com.netease.bima.appkit.router;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Registers the route tables with ARouter. ARouter finds them by scanning the app's dex files for
 * the classes its annotation processor writes, or through the register calls its build-time
 * plugin adds to LogisticsCenter; neither exists on a JVM host, so the tables are handed to that
 * same LogisticsCenter.register entry here: ARouter's own (its interceptor and autowired
 * services) and the app's (AppRoutes). Callers keep ARouter's API (build(path).navigation()).
 */
public final class RouteRegistry {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            AppRoutes.class.getName(),
    };

    private RouteRegistry() {
    }

    /**
     * Call before ARouter.init.
     */
    public static void register() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }
}
