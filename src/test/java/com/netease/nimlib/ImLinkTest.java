package com.netease.nimlib;

import com.netease.bima.core.model.auth.LoginInfoResolver;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import im.yixin.app.AppProfile;
import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.nimlib.ImTestKit.logInApp;
import static com.netease.nimlib.ImTestKit.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The IM link after the app's login: a dropped link logs in again by itself; a login of the
 * account on another phone ends it for good, and the app's stored session with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    @Test
    public void aDroppedLinkLogsInAgainByItself() {
        ApiState.User me = logInApp("alice");
        final List<StatusCode> statuses = new ArrayList<>();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                statuses.add(status);
            }
        }, true);
        ImServer.get().reset();
        waitFor(() -> statuses.contains(StatusCode.NET_BROKEN) && NIMClient.getStatus() == StatusCode.LOGINED
                && ImServer.get().isOnline(me.accid));
        assertEquals(me.accid, session().getAccountId());
    }

    @Test
    public void aLoginOnAnotherPhoneEndsTheLinkAndTheStoredSession() throws Exception {
        ApiState.User me = logInApp("alice");
        try (ImTestKit.Peer otherPhone = new ImTestKit.Peer(me, new PacketReader().put(4, 1).put(5, "other-phone"))) {
            // the app drops the stored session: the next start does not log in with it
            waitFor(() -> NIMClient.getStatus() == StatusCode.KICKOUT
                    && LoginInfoResolver.resolve(RuntimeEnvironment.getApplication(), new AccountStore()) == null);
            // nor does the link log in again (that would push the other phone out)
            Thread.sleep(1500);
            assertEquals(StatusCode.KICKOUT, NIMClient.getStatus());
        }
    }

    private static HomeComponent session() {
        return ((AppBootstrap) AppProfile.get()).getSession();
    }
}
