/*
 * Enables activity lifecycle tracking only on API level 14 or later and forwards init, register,
 * unregister and the active check to ActivityCallbacks. On older devices each of these calls does
 * nothing and isActive returns false. Callers implement Callback2 to hear foreground and
 * background changes.
 */
package com.netease.nimlib.lifecycle;

import android.content.Context;

public class CompatLifecycle {

    public static void init(Context context) {
        if (isSupported()) {
            ActivityCallbacks.init(context);
        }
    }

    // 注册监听回调
    public static void register(final Callback2 callback) {
        if (isSupported()) {
            ActivityCallbacks.register(callback);
        }
    }

    public static boolean isActive() {
        return isSupported() && ActivityCallbacks.isActive();
    }

    /**
     * 解除监听回调的订阅关系
     *
     * @param callback 之前订阅的对象
     */
    public static void unregister(Callback2 callback) {
        if (isSupported()) {
            ActivityCallbacks.unregister(callback);
        }
    }

    private static boolean isSupported() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public interface Callback2 {

        void onForeground();

        void onBackground();
    }
}
