package com.netease.bima.core.session;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.netease.bima.core.base.ApiClient;
import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.model.auth.SessionStore;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.core.profile.SessionProvider;
import com.netease.bima.util.DeviceIdUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executor;

import im.yixin.app.AppDirs;

import standin.StandIns;
import standin.api.AuthEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with a phone number and an SMS code, log out and log in again, through the
 * connection manager and the API stand-in; the session is kept in AccountStore across restarts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthFlowTest {

    private static final String MOBILE = "13900001234";

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void initDirs() {
        // as the app's start does
        AppDirs.init(RuntimeEnvironment.getApplication(), "test");
        DeviceIdUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerLogoutAndLoginAgain() {
        Application context = RuntimeEnvironment.getApplication();
        AccountStore store = new AccountStore();
        ConnectionManager manager = new ConnectionManager(context, repository(), provider(store));

        // a login code for a number nobody registered is refused
        assertEquals(822, value(manager.getRemoteValue(MOBILE, "86", 1)).getCode());

        String key = value(manager.getRemoteValue(MOBILE, "86", 0)).getData();
        String code = AuthEndpoints.lastSmsCode(MOBILE);
        Resource<Session> registered = value(manager.connectWith(
                Session.Identity.createLastLogin(MOBILE, "86", key, code, null)));
        assertTrue(registered.isSuccess());
        String uid = registered.getData().getUid();
        assertNotNull(uid);
        idle();
        assertEquals(uid, store.load(context).getUid());
        assertEquals(SessionResult.Mode.Auth, manager.getStateLiveData().getValue().getMode());

        manager.detach();
        assertNull(store.load(context));

        // a wrong code leaves the user logged out
        String key2 = value(manager.getRemoteValue(MOBILE, "86", 1)).getData();
        Resource<Session> refused = value(manager.connectWith(Session.Identity.create(MOBILE, "86", key2, "000000")));
        assertEquals(ResponseCode.VERIFY_CODE_ERROR.getCode(), refused.getCode());
        assertNull(store.load(context));

        String key3 = value(manager.getRemoteValue(MOBILE, "86", 1)).getData();
        Resource<Session> loggedIn = value(manager.connectWith(
                Session.Identity.create(MOBILE, "86", key3, AuthEndpoints.lastSmsCode(MOBILE))));
        assertTrue(loggedIn.isSuccess());
        assertEquals(uid, loggedIn.getData().getUid());
        assertFalse(loggedIn.getData().isLastLogin());
        idle();

        // a restart reads the stored session back
        ConnectionManager restarted = new ConnectionManager(context, repository(), provider(store));
        restarted.reconnect();
        idle();
        SessionResult last = restarted.getStateLiveData().getValue();
        assertEquals(SessionResult.Mode.Last, last.getMode());
        assertEquals(uid, last.getSession().getUid());
    }

    private static Repository repository() {
        final Executor direct = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                command.run();
            }
        };
        return new Repository(new ApiClient(), new AppExecutors() {
            @Override
            public Executor getIoExecutor() {
                return direct;
            }

            @Override
            public Executor getComputeExecutor() {
                return direct;
            }

            @Override
            public Executor getMainExecutor() {
                return direct;
            }
        }, null);
    }

    private static SessionProvider provider(final SessionStore store) {
        return new SessionProvider() {
            @Override
            public SessionStore getAccountStore() {
                return store;
            }

            @Override
            public void onSessionCreated(SessionManager session) {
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
                return null;
            }
        };
    }

    private static <T> T value(LiveData<T> data) {
        final Object[] box = new Object[1];
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                box[0] = t;
            }
        });
        idle();
        @SuppressWarnings("unchecked")
        T value = (T) box[0];
        assertNotNull("no value", value);
        return value;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
