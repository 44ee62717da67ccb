/*
 * Tracks the app's activities and whether it is in the foreground, through one lazily created
 * instance per process. start must run once with the Application before isAppInForeground is
 * called, because it creates the AppState that the lifecycle callbacks and the background detector
 * both write to. On API 14 and above, the registered callbacks add each created activity to a list
 * kept in creation order and remove it on destruction. They also record the resumed activity and
 * set the foreground flag on resume and pause. getTopActivity reads the last entry of that list.
 */
package com.netease.bima.appkit.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 对Activity状态的统一跟踪。
 */
public class ActivityTracker {

	/**
	 * 单例实例
	 */
    static volatile ActivityTracker instance;

	/**
	 * 存储所有已创建的Activity对象句柄，按创建顺序排列。
	 */
    private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 当前app是否处于前台
	 */
    private AppState appState;

	/**
	 * 当前处于Resumed状态的Activity
	 */
    private Activity resumedActivity;

	/**
	 * 获取当前应用的ActivityTracker对象，包含所有管理Activity的管理代码
	 */
    public static ActivityTracker getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible on the
        // unlocked path, and the second check inside the lock stops two threads that both saw null
        // from each creating one.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        } return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ActivityTracker() {
    }

	/**
	 * 初始化应用Activity等信息记录。
	 */
    public final void start(Application application) {
        // Lifecycle callbacks exist only from API 14; below that, the activity list and
        // resumedActivity are never updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerCallbacks(application);
        }
        // Set here, so the resume and pause callbacks and isAppInForeground all depend on start
        // having run first.
        this.appState = new AppState(application);
        AppBackgroundDetector backgroundDetector = new AppBackgroundDetector() {
            @Override
            protected void onBackground() {
                // The detector only clears the flag; onActivityResumed sets it back to true.
                appState.setForeground(false, false);
            }
        };
        backgroundDetector.register(application);
    }

    /**
     * 应用程序是否处于前台
     */
    public final boolean isAppInForeground() {
        return appState.isInForeground();
    }

    /**
     * 检查activity是否在应用程序中已启动，但不判断activity是否处于销毁过程中，
     * 所以只能用于非onDestroy相关的代码，因为其无法判断activity是否已被finish
     */
    public final boolean containsActivity(final Activity activity) {
        return activities.contains(activity);
    }

    /**
     * 返回应用程序中处于Top位置的Activity
     */
    public final Context getTopActivity() {
        // An empty list gives null. This is the case before any activity is created, or below API
        // 14. Top means the most recently created live activity, which need not be the resumed
        // one.
        if (!activities.isEmpty()) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

	/**
	 * 是否处于Resumed生命周期阶段。
	 */
    public final boolean isResumedActivity(final Activity activity) {
        // Reference comparison; while no activity is resumed, resumedActivity is null, so only a
        // null argument matches.
        return resumedActivity == activity;
    }

    public final void onActivityStarted2(Activity activity) {

    }

    public final void onActivityStopped2(Activity activity) {

    }

    public final void onActivityPaused2(Activity activity) {

    }

    public final void onActivityDestroyed2(Activity activity) {

    }

    @TargetApi(14)
    private void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    @TargetApi(14)
    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        LifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Appending keeps creation order, so the last element is what getTopActivity returns.
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            appState.setForeground(true, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Switching from A to B pauses A (flag false) before B resumes (flag true), so the
            // flag is briefly false between them.
            resumedActivity = null;
            appState.setForeground(false, true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // remove(Object) drops the first matching entry, which keeps the list limited to
            // activities that have not been destroyed.
            activities.remove(activity);
        }
    }
}
