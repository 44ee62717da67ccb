/*
 * Saves a Session through AccountStore and reads it back with a new store, as after a restart. It
 * then checks that the invalid state is kept, that saving null clears the store, and that
 * malformed JSON parses to nothing. AppDirs is initialised first, as the app's start does.
 */
package com.netease.bima.core.session;

import android.app.Application;

import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.yixin.app.AppDirs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stored session: what survives a restart and what doesn't.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionStoreTest {

    @Test
    public void accountAndIdentityComeBackAfterARestart() {
        Application context = RuntimeEnvironment.getApplication();
        AppDirs.init(context, "test");
        AccountStore store = new AccountStore();
        Session.Account account = new Session.Account.AccountBuilder().setUid("100001").setToken("t").setNetToken("n")
                .setMaster(true).build();
        // The identity has number 5551234 with country code 1, so after loading it formats as
        // +1-5551234.
        Session session = Session.of(Session.Identity.create("5551234", "1", "key", "code"), account);
        assertTrue(store.save(context, session));

        Session loaded = new AccountStore().load(context);
        assertEquals("100001", loaded.getUid());
        assertEquals("+1-5551234", loaded.getFormattedAccount());
        assertTrue(loaded.isValid());
        // the master flag and the code are not kept
        assertFalse(loaded.isMaster());
        assertFalse(loaded.isLastLogin());

        // Invalidating and saving again stores the invalid state, so the loaded copy is not valid.
        session.invalidate();
        store.save(context, session);
        assertFalse(store.load(context).isValid());

        // Saving null clears the store, so the next load returns null. fromJson likewise returns
        // null for text that is not JSON.
        store.save(context, null);
        assertNull(store.load(context));
        assertNull(Session.fromJson("{not json"));
    }
}
