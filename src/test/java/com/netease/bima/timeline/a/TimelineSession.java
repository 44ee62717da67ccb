package com.netease.bima.timeline.a;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.profile.SessionProvider;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.session.SessionManager;
import com.netease.bima.core.session.SessionManager_MembersInjector;
import com.netease.bima.timeline.TimelineInitializer;
import com.netease.bima.timeline.TimelineModule;
import com.netease.bima.timeline.TimelineModuleFactory;
import com.netease.bima.util.DeviceIdUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Provider;

import im.yixin.app.AppDirs;
import im.yixin.app.AppProfile;
import im.yixin.app.BaseApplication;

import standin.api.ApiState;
import standin.api.AuthEndpoints;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as far as the timeline goes: the profile joins the timeline repository into each
 * new session as BimaAppProfile does, an account registers through the session's connection
 * manager, and a second account of the stand-in calls the feed API over HTTP.
 */
final class TimelineSession {

    /** The Application of the tests: BimaApplication's start, with only the timeline joined. */
    public static class App extends BaseApplication {
        @Override
        protected void onCreateApp(Context context, String processTag) {
            AppDirs.init(context, processTag);
        }

        @Override
        protected AppProfile onCreateProfile(Application app, String processTag) {
            return new AppBootstrap(processTag) {
                @Override
                public void onCreate(Application app) {
                    super.onCreate(app);
                    DeviceIdUtil.init(app);
                    // as SessionInitializer.initNim does
                    NIMClient.init(app, null, new SDKOptions());
                    TimelineInitializer.init();
                }

                @Override
                protected SessionProvider createProvider() {
                    return provider();
                }
            };
        }
    }

    private TimelineSession() {
    }

    static SessionProvider provider() {
        final AccountStore store = new AccountStore();
        return new SessionProvider() {
            @Override
            public com.netease.bima.core.model.auth.SessionStore getAccountStore() {
                return store;
            }

            @Override
            public void onSessionCreated(SessionManager session) {
                new SessionManager_MembersInjector(new TimelineModuleFactory(new TimelineModule()),
                        TimelineSession.<com.netease.bima.core.session.DataRepository2>none(),
                        TimelineSession.<com.netease.bima.core.session.UserInfoViewModel2>none()).inject(session);
            }

            @Override
            public Gateway getGateway() {
                return null;
            }

            @Override
            public ResultListener getResultListener() {
                return null;
            }

            @Override
            public ErrorListener getErrorListener() {
                return null;
            }

            @Override
            public Action getCompletion() {
                return new Action() {
                    @Override
                    public void run() {
                    }
                };
            }
        };
    }

    private static <T> Provider<T> none() {
        return new Provider<T>() {
            @Override
            public T get() {
                return null;
            }
        };
    }

    static HomeComponent session() {
        return ((AppBootstrap) AppProfile.get()).getSession();
    }

    /** Registers a new account through the app and waits for its session; returns its timeline. */
    static HomeViewModel signIn() {
        String mobile = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        String key = await(session().getController().getRemoteValue(mobile, "86", 0)).getData();
        Resource<Session> done = await(session().getController().connectWith(
                Session.Identity.createLastLogin(mobile, "86", key, AuthEndpoints.lastSmsCode(mobile), null)));
        assertTrue(done.getMessage(), done.isSuccess());
        for (int i = 0; i < 200 && (session().getEnvironment() == null || session().getEnvironment().getGroupRepository() == null); i++) {
            idle();
        }
        assertNotNull(session().getEnvironment());
        return session().getEnvironment().getGroupRepository();
    }

    /**
     * Waits until the session's io thread has run all it was given: a new account's database
     * sleeps there for 4 s when it is created, and request callbacks queue behind it.
     */
    static void drainIo(HomeViewModel repository) {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        repository.requester.loadWithCallback(new com.netease.bima.core.proto.FeedCountRequest(repository.getUserId()),
                new com.netease.bima.core.base.Repository.Callback2<com.netease.bima.core.proto.FeedCountRequest>() {
                    @Override
                    public void onResult(com.netease.bima.core.proto.FeedCountRequest request) {
                        done.countDown();
                    }
                });
        for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
            idle();
        }
        assertTrue("io thread busy", done.getCount() == 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of data, running the main looper while background work goes on. */
    static <T> T await(LiveData<T> data) {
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
    static JsonObject call(ApiState.User user, String path, JsonObject params) {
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
    static long post(ApiState.User user, String text, int privilege) {
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        JsonObject params = new JsonObject();
        params.addProperty("eventType", 1);
        params.addProperty("privilege", privilege);
        params.addProperty("content", content.toString());
        return call(user, "/feed/post", params).get("eventId").getAsLong();
    }
}
