package com.netease.bima.core;

import android.app.Application;

import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.viewmodel.AuthViewModel;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import im.yixin.app.AppProfile;
import standin.api.ApiState;
import standin.api.AuthEndpoints;

import static com.netease.bima.core.Await.until;
import static com.netease.bima.core.Await.value;
import static org.junit.Assert.assertTrue;

/**
 * Signs a new account of the API stand-in in through the app's auth view model (SMS code login),
 * as the sign-in screen does, and waits for the app's session to open for it.
 */
public final class SignIn {
    private static final AtomicLong next = new AtomicLong(System.nanoTime() % 10000000);

    private SignIn() {
    }

    /** A mobile number no test used before. */
    public static String newMobile() {
        return "137" + String.format("%08d", next.incrementAndGet() % 100000000);
    }

    public static ApiState.User newUser(String nick) {
        return ApiState.get().createUser(newMobile(), nick);
    }

    /** Logs user in and returns the app's session once it is open for that account. */
    public static HomeComponent as(final ApiState.User user) {
        Application app = RuntimeEnvironment.getApplication();
        AuthViewModel auth = new AuthViewModel(app);
        String key = value(auth.requestCode(user.mobile, "86", 1)).getData();
        FetchState login = value(auth.loginWithPassword(user.mobile, "86", key, AuthEndpoints.lastSmsCode(user.mobile)),
                FetchState::isFinished);
        assertTrue("login refused: " + login.getData().getCode(), login.getData().isSuccess());
        final HomeComponent home = home();
        until("the session of " + user.accid, () -> user.accid.equals(home.getAccountId()));
        return home;
    }

    public static HomeComponent home() {
        return ((AppBootstrap) AppProfile.get()).getSession();
    }
}
