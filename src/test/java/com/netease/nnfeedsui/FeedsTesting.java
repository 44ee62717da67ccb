package com.netease.nnfeedsui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import im.yixin.app.AppProfile;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.feeds.FeedsStore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds jobs' start: a returning user (guide and permission page seen) signs in, the app starts
 * from the launcher to home, and the person opens the discover tab, whose ArticleFragment hosts the
 * news feed. Screens the feed starts are opened as the system would and driven by their views.
 */
public final class FeedsTesting {

    public static ApiState.User me;
    /** The launcher screen that discover() started, to pause or stop the app. */
    public static ActivityController<WelcomeActivity> home;

    private FeedsTesting() {
    }

    /** Signs a new account in through the app's session, with the stand-in's content emptied. */
    public static ApiState.User signIn() {
        FeedsStore.get().clear();
        AppDriver.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        HomeComponent session = ((AppBootstrap) AppProfile.get()).getSession();
        String mobile = String.format("138%08d", System.nanoTime() / 1000 % 100000000);
        me = ApiState.get().createUser(mobile, "Reader");
        session.getPreferences().putBoolean("GUIDE_PAGE_SHOWN", true);
        session.getPreferences().putBoolean("PERMISSION_PAGE_CLICKED", true);
        String key = await(session.getController().getRemoteValue(mobile, "86", 1)).getData();
        Resource<?> done = await(session.getController().connectWith(
                Session.Identity.createLastLogin(mobile, "86", key, AuthEndpoints.lastSmsCode(mobile), null)));
        assertTrue(done.getMessage(), done.isSuccess());
        return me;
    }

    /** Starts the app from the launcher and opens the discover tab; returns the feed it shows. */
    public static NNNewsFeedsFragment discover() {
        ActivityController<WelcomeActivity> welcome = AppDriver.launch();
        home = welcome;
        HomeFragment home = AppDriver.fragment(welcome.get(), HomeFragment.class);
        TabLayout tabs = tabs(home.getView());
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        final FragmentActivity activity = welcome.get();
        until("the feed is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.shows(activity, NNNewsFeedsFragment.class);
            }
        });
        return AppDriver.fragment(activity, NNNewsFeedsFragment.class);
    }

    private static TabLayout tabs(View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TabLayout found = tabs(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens a link of the app (a push or a web page hands these on) from the launcher: the start
     * screen passes it to the app's link parser, which opens the screen of type.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A openLink(String link, Class<A> type) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .setClassName(AppDriver.app(), WelcomeActivity.class.getName());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
        for (int hop = 0; hop < 4 && !type.isInstance(screen); hop++) {
            AppDriver.settle();
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            assertNotNull("the link opened no " + type.getSimpleName(), next);
            try {
                screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        AppDriver.settle();
        return (A) screen;
    }

    /** Runs the main looper and lets background work go on until the condition holds (60 s at most). */
    public static void until(String what, Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
            assertTrue(what, condition.call());
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    public static <T> T await(LiveData<T> data) {
        final Object[] box = new Object[1];
        final boolean[] set = new boolean[1];
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                box[0] = t;
                set[0] = true;
            }
        };
        data.observeForever(observer);
        until("no value", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return set[0];
            }
        });
        data.removeObserver(observer);
        @SuppressWarnings("unchecked")
        T value = (T) box[0];
        return value;
    }

    /** Waits until the screen shows the text (laying its list out as it fills). */
    public static void waitForText(Activity screen, String text) {
        waitForText(screen.getWindow().getDecorView(), text);
    }

    public static void waitForText(final View root, final String text) {
        until("'" + text + "' is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                if (list != null) {
                    layout(list);
                }
                return AppDriver.findText(root, text) != null;
            }
        });
    }

    /** Taps the view showing this text, or the nearest parent of it that takes taps. */
    public static void tapText(View root, String text) {
        AppDriver.tapText(root, text);
    }

    /** A tap as the finger gives it: a view that takes no taps (not clickable) ignores it. */
    public static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.settle();
    }

    /** The first list under root. */
    public static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out on a phone-sized screen. */
    public static RecyclerView layout(View root, int listId) {
        return layout((RecyclerView) root.findViewById(listId));
    }

    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Opens the activity that from started last, as the system would; null when none was started. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A opened(Activity from, Class<A> type) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return screen;
    }
}
