package com.netease.bima.timeline;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import im.yixin.app.AppProfile;

import standin.api.ApiState;
import standin.api.AuthEndpoints;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in app of the timeline tests: an account logs in through the session's connection
 * manager (the app's BimaAppProfile joins the timeline repository into the session), and other
 * accounts of the stand-in call the feed API over HTTP.
 */
public final class TimelineSession {

    private TimelineSession() {
    }

    public static HomeComponent session() {
        return ((AppBootstrap) AppProfile.get()).getSession();
    }

    /**
     * Logs in through the app with an account the stand-in has (named "Me"), as a returning user
     * who has seen the guide and the permission page; waits for the session and returns its
     * timeline.
     */
    public static HomeViewModel signIn() {
        String mobile = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        ApiState.get().createUser(mobile, "Me");
        String key = await(session().getController().getRemoteValue(mobile, "86", 1)).getData();
        Resource<Session> done = await(session().getController().connectWith(
                Session.Identity.create(mobile, "86", key, AuthEndpoints.lastSmsCode(mobile))));
        assertTrue(done.getMessage(), done.isSuccess());
        AppDriver.waitUntil(() -> session().getEnvironment() != null && session().getEnvironment().getHomeViewModel() != null);
        session().getPreferences().putBoolean("GUIDE_PAGE_SHOWN", true);
        session().getPreferences().putBoolean("PERMISSION_PAGE_CLICKED", true);
        return session().getEnvironment().getHomeViewModel();
    }

    /**
     * Starts the app from the launcher, as the signed-in account does, and waits for home's
     * circle tab.
     */
    public static ActivityController<WelcomeActivity> home() {
        AppDriver.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        final ActivityController<WelcomeActivity> welcome = AppDriver.launch();
        AppDriver.waitUntil(() -> AppDriver.shows(welcome.get(), FeedFragment.class));
        return welcome;
    }

    /** The texts of the list's rows on a tall screen, once one of them shows text. */
    public static List<String> rows(final RecyclerView list, final String text) {
        AppDriver.waitUntil(() -> rows(list).contains(text));
        return rows(list);
    }

    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return AppDriver.texts(list);
    }

    /** The row of the list that shows text, once there is one. */
    public static View rowWith(final RecyclerView list, final String text) {
        final View[] row = new View[1];
        AppDriver.waitUntil(() -> {
            rows(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of data, running the main looper while background work goes on. */
    public static <T> T await(LiveData<T> data) {
        final Object[] box = new Object[1];
        final boolean[] set = new boolean[1];
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (!set[0]) {
                    box[0] = t;
                    set[0] = true;
                }
            }
        };
        data.observeForever(observer);
        for (int i = 0; i < 1000 && !set[0]; i++) {
            idle();
        }
        data.removeObserver(observer);
        assertTrue("no value", set[0]);
        @SuppressWarnings("unchecked")
        T value = (T) box[0];
        return value;
    }

    /** Calls the API stand-in as another account would: POST /api<path> with its credentials. */
    public static JsonObject call(ApiState.User user, String path, JsonObject params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bima.server") + "/api" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("BIM-Accid", user.accid);
            c.setRequestProperty("BIM-Token", user.token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = new com.google.gson.JsonParser().parse(
                        new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(answer.toString(), answer.get("code").getAsInt() == 200);
                return answer.has("result") && answer.get("result").isJsonObject()
                        ? answer.getAsJsonObject("result") : new JsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A text post of user through the API; returns its id. */
    public static long post(ApiState.User user, String text, int privilege) {
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        JsonObject params = new JsonObject();
        params.addProperty("eventType", 1);
        params.addProperty("privilege", privilege);
        params.addProperty("content", content.toString());
        return call(user, "/feed/post", params).get("eventId").getAsLong();
    }
}
