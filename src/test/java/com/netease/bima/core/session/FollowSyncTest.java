package com.netease.bima.core.session;

import com.google.gson.JsonObject;
import com.netease.bima.core.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.core.Await.until;

/**
 * Follows made elsewhere while the app was signed out reach it as stored IM system messages and
 * are kept at sign-in. Its own class (and JVM): no earlier sign-in's session may take the message.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowSyncTest {

    @Test
    public void followsStoredWhileSignedOutAreKeptAtSignIn() {
        ApiState.User me = SignIn.newUser("Me");
        ApiState.User bob = SignIn.newUser("Bob");
        JsonObject follow = new JsonObject();
        follow.addProperty("accid", me.accid);
        follow.addProperty("fAccid", bob.accid);
        follow.addProperty("flag", ApiState.FOLLOWING);
        ImServer.get().pushSystemMessage(me.accid, 20, me.accid, "", follow.toString(), ApiState.get().nextId());

        final BuddyRepository buddies = SignIn.as(me).getEnvironment().getBuddyRepository();
        until("the follow of Bob", () -> Boolean.TRUE.equals(buddies.queryFollowState(bob.accid)));
    }
}
