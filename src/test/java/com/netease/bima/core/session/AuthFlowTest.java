package com.netease.bima.core.session;

import android.app.Application;

import com.netease.bima.app.BimaAppProfile;
import com.netease.bima.core.SignIn;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.viewmodel.AuthViewModel;
import com.netease.bima.core.viewmodel.DefaultViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.api.InviteEndpoints;

import static com.netease.bima.core.Await.until;
import static com.netease.bima.core.Await.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Register with a phone number, an invite code and an SMS code, log out and log in again, through
 * the auth view model and the session of the app as it boots; the session is kept in AccountStore
 * across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

    @Test
    public void registerLogoutAndLoginAgain() {
        Application app = RuntimeEnvironment.getApplication();
        final HomeComponent home = SignIn.home();
        String mobile = SignIn.newMobile();
        ApiState.User inviter = SignIn.newUser("inviter");
        String invite;
        synchronized (ApiState.get()) {
            invite = InviteEndpoints.codeOf(ApiState.get(), inviter);
        }
        AuthViewModel auth = new AuthViewModel(app);

        // a login code for a number nobody registered is refused
        assertEquals(822, value(auth.requestCode(mobile, "86", 1)).getCode());

        assertTrue(value(auth.getAuthInfo(invite)).isSuccess());
        String key = value(auth.requestCode(mobile, "86", 0)).getData();
        Resource<Session> registered = value(auth.bindAccount(mobile, "86", key, AuthEndpoints.lastSmsCode(mobile), invite),
                FetchState::isFinished).getData();
        assertTrue(registered.isSuccess());
        final String uid = registered.getData().getUid();
        until("the session of the new account", () -> uid.equals(home.getAccountId()));
        assertEquals(uid, new AccountStore().load(app).getUid());

        // the session's start-up work is done (the feeds account has its token) before the person
        // logs out as the settings screen does
        until("the session's start", () -> Boolean.TRUE.equals(
                ((SessionManager) home.getEnvironment()).userInfoViewModel2.getReadyState().getValue()));
        new DefaultViewModel(app).getConnectionManager().detach();
        until("the session to close", () -> home.getAccountId() == null);
        assertNull(new AccountStore().load(app));

        // a wrong code leaves the user logged out
        String key2 = value(auth.requestCode(mobile, "86", 1)).getData();
        Resource<Session> refused = value(auth.loginWithPassword(mobile, "86", key2, "000000"), FetchState::isFinished).getData();
        assertEquals(848, refused.getCode());
        assertEquals(SessionResult.Mode.UnAuth, home.getController().getStateLiveData().getValue().getMode());

        String key3 = value(auth.requestCode(mobile, "86", 1)).getData();
        Resource<Session> loggedIn = value(auth.loginWithPassword(mobile, "86", key3, AuthEndpoints.lastSmsCode(mobile)),
                FetchState::isFinished).getData();
        assertTrue(loggedIn.isSuccess());
        assertFalse(loggedIn.getData().isLastLogin());
        until("the session after login", () -> uid.equals(home.getAccountId()));

        // a restart of the app's profile reads the stored session back
        AppBootstrap restarted = new BimaAppProfile("");
        restarted.onPostCreate(app);
        final HomeComponent again = restarted.getSession();
        until("the stored session", () -> uid.equals(again.getAccountId()));
        assertEquals(SessionResult.Mode.Last, again.getController().getStateLiveData().getValue().getMode());
    }
}
