package com.netease.bima.core.session;

import com.netease.bima.core.SignIn;
import com.netease.bima.core.db.entity.Buddy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import standin.api.ApiState;

import static com.netease.bima.core.Await.until;

@RunWith(RobolectricTestRunner.class)
public class DebugSyncTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        ApiState state = ApiState.get();
        ApiState.User me = SignIn.newUser("Me");
        ApiState.User bob = SignIn.newUser("Bob");
        state.addFriends(me.accid, bob.accid);
        final BuddyRepository buddies = SignIn.as(me).getEnvironment().getSettingsRepository();
        long end = System.currentTimeMillis() + 4000;
        until("x", () -> System.currentTimeMillis() > end);
        System.out.println("DBG buddies " + buddies.database.countDao().findBuddys(me.accid, Arrays.asList(bob.accid)).size());
        System.out.println("DBG time " + buddies.database.messageDao().getTime("buddy"));
        List<Buddy> l = com.netease.bima.core.Await.value(buddies.database.recommendDao(false).getBuddysByAccidAndNotFlag(me.accid, 2));
        System.out.println("DBG live " + l.size());
        System.out.println("DBG contacts " + com.netease.bima.core.Await.value(buddies.observeBuddyContacts()));
    }
}
