package com.netease.bima.appkit;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.RepositoryProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import im.yixin.app.AppProfile;
import standin.api.AuthEndpoints;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests that run from the app's start (TestBimaApplication, with the stand-ins): signs an
 * account up through the app's connection manager, as the register screen does, and waits on the
 * app's threads and main looper.
 */
public final class TestApp {

    private TestApp() {
    }

    public static HomeComponent session() {
        return ((AppBootstrap) AppProfile.get()).getSession();
    }

    public static RepositoryProvider repositories() {
        return session().getEnvironment();
    }

    /**
     * Registers the mobile with an SMS code and waits until its session is open; returns the accid.
     */
    public static String signUp(String mobile) {
        ConnectionManager manager = session().getController();
        Resource<String> key = await(manager.getRemoteValue(mobile, "86", 0));
        assertTrue(key.getMessage(), key.isSuccess());
        Resource<Session> signedUp = await(manager.connectWith(Session.Identity.createLastLogin(
                mobile, "86", key.getData(), AuthEndpoints.lastSmsCode(mobile), null)));
        assertTrue(signedUp.getMessage(), signedUp.isSuccess());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the feeds part (FeedsSdk and its router) is ready too, as the article screens wait for
                return session().getEnvironment() != null && Boolean.TRUE.equals(session().observeReady().getValue())
                        && Boolean.TRUE.equals(repositories().getUserInfoViewModel2().getReadyState().getValue());
            }
        });
        return signedUp.getData().getUid();
    }

    /**
     * The device's external storage comes up (mounted, writable), as the system announces it.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first value the LiveData gives (while observed), within 60 s.
     */
    public static <T> T await(LiveData<T> data) {
        final Object[] box = new Object[1];
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (value != null) {
                    box[0] = value;
                }
            }
        };
        data.observeForever(observer);
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return box[0] != null;
                }
            });
        } finally {
            data.removeObserver(observer);
        }
        @SuppressWarnings("unchecked")
        T value = (T) box[0];
        return value;
    }

    /**
     * Runs the main looper (its clock 50 ms on each round) and lets the app's threads work until the condition holds (60 s at most).
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // the screen's clock moves on too (animations, delayed posts)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The view under root that shows the text, or null.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
