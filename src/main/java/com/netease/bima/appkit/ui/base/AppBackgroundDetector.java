/*
 * Counts started activities through the application's lifecycle callbacks and calls onBackground
 * when that count drops to zero. Counting begins only after register is called with the
 * Application; of the callbacks, only start and stop do anything.
 */
package com.netease.bima.appkit.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the background: its last started activity stops.
 */
public abstract class AppBackgroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started and not yet stopped; Android starts the next activity before it stops the
     * previous one, so a switch between screens keeps this above zero.
     */
    private int startedActivities;

    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    protected abstract void onBackground();

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives whose start was not
        // counted, such as an activity started before register.
        if (startedActivities > 0 && --startedActivities == 0) {
            onBackground();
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
}
