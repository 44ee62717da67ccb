/*
 * Signs in a new account and checks that relations set up on the server reach the repositories and
 * view models. Accounts and relations are added to ApiState before SignIn.as, so they arrive
 * through the sync at login. A later change is announced with an IM system message pushed through
 * ImServer, and the app then syncs again. Every check waits through the Await helpers with a
 * condition, because sync results arrive after SignIn.as returns.
 */
package com.netease.bima.core.session;

import android.app.Application;

import com.google.gson.JsonObject;
import com.netease.bima.core.PhoneContacts;
import com.netease.bima.core.SignIn;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.viewmodel.BlacklistViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.core.Await.reloaded;
import static com.netease.bima.core.Await.until;
import static com.netease.bima.core.Await.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Friends, follows, blacklist and the address book sync from the server into the user database
 * and reach the screens' LiveData.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void relationsSyncAtLoginAndOnChange() {
        Application app = RuntimeEnvironment.getApplication();
        ApiState state = ApiState.get();
        ApiState.User me = SignIn.newUser("Me");
        ApiState.User bob = SignIn.newUser("Bob");
        ApiState.User cat = SignIn.newUser("Cat");
        ApiState.User dan = SignIn.newUser("Dan");
        // One relation of each kind: Bob becomes a friend, Cat a follow and Dan a blocked account.
        state.addFriends(me.accid, bob.accid);
        state.follow(me.accid, cat.accid);
        state.setBlocked(me.accid, dan.accid, true);

        final BuddyRepository buddies = SignIn.as(me).getEnvironment().getBuddyRepository();
        // the friends screen's list, with the names of the friends
        assertEquals(Collections.singletonList("Bob"), names(reloaded(buddies::observeBuddyContacts, l -> !l.isEmpty())));
        assertEquals(Collections.singletonList(dan.accid), value(new BlacklistViewModel(app).observeBlacklistIds(), l -> !l.isEmpty()));
        // The follow state is read directly rather than as LiveData, so it is polled. A friend who
        // is not followed reads as null, not false.
        until("the follow of Cat", () -> Boolean.TRUE.equals(buddies.queryFollowState(cat.accid)));
        assertNull(buddies.queryFollowState(bob.accid));

        // a friendship made elsewhere comes as an IM system message and the app syncs again
        ApiState.User eve = SignIn.newUser("Eve");
        state.addFriends(me.accid, eve.accid);
        JsonObject info = new JsonObject();
        info.addProperty("creatorAccid", eve.accid);
        info.addProperty("toAccid", me.accid);
        info.addProperty("scene", 1);
        info.addProperty("buddyAutoFollow", false);
        // The message names who made the friendship and with whom. The friend list must pick up
        // Eve from the sync it triggers.
        ImServer.get().pushSystemMessage(me.accid, 5, eve.accid, "", info.toString(), state.nextId());
        reloaded(buddies::observeBuddyContacts, l -> names(l).contains("Eve"));
    }

    @Test
    public void addressBookMatchesRegisteredNumbers() {
        ApiState.User me = SignIn.newUser("Me");
        ApiState.User zoe = SignIn.newUser("Zoe");
        String stranger = SignIn.newMobile();
        // The phone's address book gets two entries: Zoe's registered number under another name,
        // and a number no account has.
        PhoneContacts.install("Zoe at work", zoe.mobile, "Yan", stranger);
        AddrBookRepository book = SignIn.as(me).getEnvironment().getAddrBookRepository();

        // requestReload starts the match, and mergeContacts is read again until two entries show
        // and Zoe's entry carries an account.
        book.requestReload();
        List<Session> shown = reloaded(() -> book.mergeContacts(false), l -> l.size() == 2 && accidOf(l, "Zoe at work") != null);
        assertEquals(zoe.accid, accidOf(shown, "Zoe at work"));
        // The entry for the unregistered number stays without an account.
        assertNull(accidOf(shown, "Yan"));
    }

    /**
     * Looks an entry up by its address-book name and returns its account, or null when the name is
     * absent or unmatched.
     */
    private static String accidOf(List<Session> list, String name) {
        for (Session session : list) {
            if (name.equals(session.getAddrBook().getName())) {
                return session.getAddrBook().getAccid();
            }
        }
        return null;
    }

    /**
     * Sorted names, so comparisons do not depend on list order.
     */
    private static List<String> names(List<? extends BaseEntry> list) {
        List<String> names = new ArrayList<>();
        for (BaseEntry entry : list) {
            names.add(entry.getName());
        }
        Collections.sort(names);
        return names;
    }
}
