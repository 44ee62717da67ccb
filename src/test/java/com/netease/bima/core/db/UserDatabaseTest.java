/*
 * Runs the user database's DAOs under Robolectric against a new database for each test, covering
 * buddies, relation configs, settings and time tags. Each test opens its own database in open and
 * closes it in close, so no rows carry over between tests. Synchronous DAO calls return at once.
 * Live queries are read through value, which observes the LiveData, idles the main looper and
 * waits for the n-th emission. Helpers build entities from an owner and an other account, and the
 * account lists read back are sorted so that the checks do not depend on row order.
 */
package com.netease.bima.core.db;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.Setting;
import com.netease.bima.core.db.entity.TimeTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user database's queries as the repositories use them: buddies by owner and flag, relation
 * configs by bits (the blacklist), settings and sync time tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDatabaseTest {

    /**
     * Opened before each test and closed after it, so every test works on its own copy.
     */
    private UserDatabase database;

    @Before
    public void open() {
        // One single-thread executor serves both io and compute work, so whatever the database
        // hands to either runs on this one thread, one task at a time in the order submitted.
        final Executor io = Executors.newSingleThreadExecutor();
        database = new UserDatabase(RuntimeEnvironment.getApplication(), new AppExecutors() {
            @Override
            public Executor getIoExecutor() {
                return io;
            }

            @Override
            public Executor getComputeExecutor() {
                return io;
            }

            @Override
            public Executor getMainExecutor() {
                // Main-executor work runs at once on the calling thread instead of being posted.
                return new Executor() {
                    @Override
                    public void execute(@NonNull Runnable command) {
                        command.run();
                    }
                };
            }
        });
        // The nanoTime suffix gives each test a new database name, so rows from an earlier test or
        // run cannot show up here.
        database.open("user-test-" + System.nanoTime());
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void buddiesOfOneOwnerAndTheirFlags() {
        // Owner me has buddies a and b, and owner other has c. So findBuddys for me with a, b and
        // c returns only a and b, and findBuddy finds nothing for me and c.
        database.buddyDao().insertAll(Arrays.asList(buddy("me", "a", 0), buddy("me", "b", 2), buddy("other", "c", 0)));
        assertEquals(Arrays.asList("a", "b"), fAccids(database.buddyDao().findBuddys("me", Arrays.asList("a", "b", "c"))));
        assertNull(database.buddyDao().findBuddy("me", "c"));

        // friends are the buddies not deleted (flag 2); the plain live DAO follows later writes
        LiveData<List<Buddy>> friends = database.buddyLiveDao(false).getBuddysByAccidAndNotFlag("me", 2);
        // The first emission holds only a, because b carries flag 2 and the query leaves out that
        // flag.
        assertEquals(Collections.singletonList("a"), fAccids(value(friends, 1)));
        database.buddyDao().insert(buddy("me", "d", 0));
        // After re-observing, the first emission can be the list held from before d was inserted,
        // so the wait is for a second emission, which must hold a and d.
        assertEquals(Arrays.asList("a", "d"), fAccids(value(friends, 2)));
    }

    @Test
    public void blacklistIsTheConfigsWithBitOne() {
        // Configs with bits 1 and 3 both have the lowest bit set, so the query with bits 1 returns
        // a and c. b has bits 2, and d belongs to another owner.
        database.relationInsertDao().insertRelations(Arrays.asList(config("me", "a", 1), config("me", "b", 2), config("me", "c", 3),
                config("other", "d", 1)));
        // The live result is copied and sorted because row order is not part of what is checked.
        List<String> blocked = new ArrayList<>(value(database.relationDao(false).findFriendAccidsByBits("me", 1L), 1));
        Collections.sort(blocked);
        assertEquals(Arrays.asList("a", "c"), blocked);
        assertEquals(2, database.relationInsertDao().findRelation("me", "b").getBits());
        // Of a, b and d, only a and b are configs of me, so two rows come back.
        assertEquals(2, database.relationInsertDao().findRelationsIn("me", Arrays.asList("a", "b", "d")).size());
    }

    @Test
    public void settingsAndTimeTagsKeepOneValuePerKey() {
        // An unknown key reads as null before any insert.
        assertNull(database.settingsDao().getSetting("k"));
        database.settingsDao().insert(new Setting("k", "1"));
        // A second insert for the same key replaces the first, so both the plain read and the live
        // read return 2.
        database.settingsDao().insert(new Setting("k", "2"));
        assertEquals("2", database.settingsDao().getSetting("k"));
        assertEquals("2", value(database.settingLiveDao(false).getSetting("k"), 1));

        // An unknown tag reads as 0. As with settings, the later insert of 43 replaces 42.
        assertEquals(0, database.timeTagDao().getTime("buddy"));
        database.timeTagDao().insert(new TimeTag("buddy", 42));
        database.timeTagDao().insert(new TimeTag("buddy", 43));
        assertEquals(43, database.timeTagDao().getTime("buddy"));
    }

    private static Buddy buddy(String owner, String other, int flag) {
        Buddy buddy = new Buddy();
        buddy.setAccid(owner);
        buddy.setFAccid(other);
        buddy.setFlag(flag);
        return buddy;
    }

    private static RelationConfig config(String owner, String other, long bits) {
        RelationConfig config = new RelationConfig();
        config.setAccid(owner);
        config.setFAccid(other);
        config.setBits(bits);
        return config;
    }

    /**
     * Returns the other-side accounts in sorted order, so the checks compare sets of buddies
     * whatever order the query returns.
     */
    private static List<String> fAccids(List<Buddy> buddies) {
        List<String> list = new ArrayList<>();
        for (Buddy buddy : buddies) {
            list.add(buddy.getFAccid());
        }
        Collections.sort(list);
        return list;
    }

    /** Waits for the n-th value of a live query. */
    private static <T> T value(LiveData<T> data, final int nth) {
        // Filled by the observer, which LiveData calls on the main thread while the loop below
        // idles its looper.
        final List<T> values = new ArrayList<>();
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                values.add(t);
            }
        };
        // observeForever needs no lifecycle owner. The observer is removed again below, so a later
        // call on the same LiveData starts counting from zero.
        data.observeForever(observer);
        // Waits up to 60 seconds. Idling the main looper delivers posted values, and each 10 ms
        // sleep gives the io thread time to finish the query.
        long end = System.currentTimeMillis() + 60000;
        while (values.size() < nth && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        data.removeObserver(observer);
        // Math.min caps the count at nth, so extra emissions pass while too few fail with both
        // counts shown. For example, nth 2 with one value fails as 2 versus 1.
        assertEquals("values", nth, Math.min(values.size(), nth));
        // Returns the nth emission rather than the latest one, which matters when more values
        // arrived during the last idle.
        return values.get(nth - 1);
    }
}
