/*
 * Keeps an ordered list of live activities, with the most recently created, started or resumed one
 * last, and drops an activity only when it is destroyed. It fans resumed, paused and destroyed
 * events out to three listener lists. Access to the activity list is guarded by one static lock,
 * and getTopActivity reads its last entry.
 */
package com.netease.nimlib.mixpush.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.nimlib.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity状态跟踪器
 */

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The single shared tracker; the private constructor means no other instance can be built.
     */
    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Static lock guarding every read and change of the activities list.
     */
    private static final Object LOCK = new Object();

    private final String TAG = "ActivityMgr";

    private List<Activity> activities;

    private List<ResumedListener> resumedListeners;

    private List<PausedListener> pausedListeners;

    private List<DestroyListener> destroyedListeners;

    private ActivityTracker() {
        activities = new ArrayList<>();
        resumedListeners = new ArrayList<>();
        pausedListeners = new ArrayList<>();
        destroyedListeners = new ArrayList<>();
    }

    /**
     * Builds a log label from the class name and hex hash code, e.g.
     * "com.example.MainActivity@1a2b3c", or "null".
     */
    public static String describe(Object obj) {
        return obj == null ? "null" : obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
    }


    private void removeActivity(Activity activity) {
        synchronized (LOCK) {
            activities.remove(activity);
        }
    }


    /**
     * The last entry is the top activity; an empty list gives null.
     */
    private Activity peekTopActivity() {
        synchronized (LOCK) {
            return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
        }
    }


    /**
     * Moves an activity to the end: an absent one is appended and one already last is left alone.
     * For example, adding A to [A, B, C] gives [B, C, A].
     */
    private void addActivity(Activity activity) {
        synchronized (LOCK) {
            int index = activities.indexOf(activity);
            if (index == -1) {
                activities.add(activity);
            } else if (index < activities.size() - 1) {
                activities.remove(activity);
                activities.add(activity);
            }
        }
    }


    public Activity getTopActivity() {
        return peekTopActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.log(TAG, "onCreated:" + describe(activity));
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.log(TAG, "onDestroyed:" + describe(activity));
        // Removing first makes peekTopActivity below return the activity now on top, or null once
        // none remain.
        removeActivity(activity);

        // Listeners iterate a snapshot, so changes to the list during dispatch cannot break the
        // loop.
        List<DestroyListener> copyList = new ArrayList<>(destroyedListeners);
        for (DestroyListener listener : copyList) {
            listener.onDestroyed(activity, peekTopActivity());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.log(TAG, "onPaused:" + describe(activity));

        List<PausedListener> copyList = new ArrayList<>(pausedListeners);
        for (PausedListener listener : copyList) {
            listener.onPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.log(TAG, "onResumed:" + describe(activity));
        // The activity is moved to the top before listeners run, so getTopActivity inside
        // onResumed returns it.
        addActivity(activity);

        List<ResumedListener> copyList = new ArrayList<>(resumedListeners);
        for (ResumedListener listener : copyList) {
            listener.onResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.log(TAG, "onStarted:" + describe(activity));
        addActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping leaves the list unchanged; only onActivityDestroyed removes an entry.
        LogUtil.log(TAG, "onStopped:" + describe(activity));
    }



}
