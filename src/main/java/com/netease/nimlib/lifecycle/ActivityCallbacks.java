/*
 * init registers one Application lifecycle listener that counts started activities; a change from
 * 0 to 1 tells every registered callback onForeground, and a drop to 0 tells them onBackground.
 * The count and the list are static state under the class lock, while callbacks are called on a
 * copy outside it, so a callback can register or unregister without changing the loop.
 */
package com.netease.nimlib.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether an activity of the app is started; tells the callbacks when the app comes to the
 * foreground or goes to the background.
 */
class ActivityCallbacks {

    private static final List<CompatLifecycle.Callback2> callbacks = new ArrayList<>();
    private static int started;
    private static boolean initialized;

    static synchronized void init(Context context) {
        // Runs once; if the application context is not an Application nothing is registered, the
        // count stays 0 and isActive answers false.
        if (initialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                boolean foreground;
                synchronized (ActivityCallbacks.class) {
                    // Post-increment: only the start that finds the count at 0 makes foreground
                    // true.
                    foreground = started++ == 0;
                }
                if (foreground) {
                    for (CompatLifecycle.Callback2 callback : copy()) {
                        callback.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                boolean background;
                synchronized (ActivityCallbacks.class) {
                    // Clamped at 0 for a stop with no counted start, such as for an activity
                    // started before init; such a stop at count 0 still reports background.
                    started = Math.max(0, started - 1);
                    background = started == 0;
                }
                if (background) {
                    for (CompatLifecycle.Callback2 callback : copy()) {
                        callback.onBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static synchronized List<CompatLifecycle.Callback2> copy() {
        return new ArrayList<>(callbacks);
    }

    static synchronized void register(CompatLifecycle.Callback2 callback) {
        // A callback already in the list is not added again, so each callback gets one call per
        // change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    static synchronized void unregister(CompatLifecycle.Callback2 callback) {
        callbacks.remove(callback);
    }

    static synchronized boolean isActive() {
        return started > 0;
    }
}
