/*
 * Checks two joins in the model layer without a database. ModelFactory.friendItems pairs buddies
 * with relation configs by their other account, and ContactData collects accounts and team ids
 * from a search's parameters. The helpers build every entity with owner me, so only the other
 * account and the bits vary.
 */
package com.netease.bima.core.model;

import android.app.Application;
import android.util.Pair;

import com.netease.bima.core.contact.ContactData;
import com.netease.bima.core.contact.ContactQueryParams;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import im.yixin.text.TextQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * How contacts are joined: buddies with their relation configs (blocked ones left out when
 * asked), and the accounts and team members a search result names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactMergeTest {

    @Test
    public void friendsPairWithTheirConfigsAndBlockedOnesDrop() {
        Buddy a = buddy("a");
        Buddy b = buddy("b");
        Buddy c = buddy("c");
        RelationConfig blockedB = config("b", 1);
        RelationConfig aliasA = config("a", 0);
        // Without filtering, every buddy yields a pair, giving three. b's config has bits 1, and
        // with the flag set to true, b is left out, giving two.
        List<ContactPair> all = ModelFactory.friendItems(Arrays.asList(a, b, c), Arrays.asList(blockedB, aliasA), false);
        assertEquals(3, all.size());
        List<ContactPair> visible = ModelFactory.friendItems(Arrays.asList(a, b, c), Arrays.asList(blockedB, aliasA), true);
        assertEquals(2, visible.size());
        // a pairs with its own config, and c, which has no config, pairs with null.
        for (ContactPair pair : visible) {
            if ("a".equals(pair.getBuddyAccid())) {
                assertSame(aliasA, pair.relation);
            } else {
                assertEquals("c", pair.getBuddyAccid());
                assertNull(pair.relation);
            }
        }
    }

    @Test
    public void searchResultNamesEachAccountOnce() {
        ContactQueryParams params = new ContactQueryParams(new TextQuery("x"), 10);
        // a is named twice among the contacts and again as a member of t1, and b also appears as a
        // member of t2. The result lists a, b and c once each, and t1 and t2 once each, even
        // though t1 comes from both teams and groups.
        params.contacts.addAll(Arrays.asList("a", "b", "a"));
        params.teams.add("t1");
        params.groups.add(new Pair<>("t2", Arrays.asList("b", "c")));
        params.groups.add(new Pair<>("t1", Arrays.asList("a")));
        ContactData data = new ContactData(params);
        assertEquals(Arrays.asList("a", "b", "c"), data.accounts);
        assertEquals(Arrays.asList("t1", "t2"), data.teamIds);
        // There are three member pairs, b and c of t2 plus a of t1, one for each account a group
        // names.
        assertEquals(3, data.memberPairs.size());
    }

    private static Buddy buddy(String other) {
        Buddy buddy = new Buddy();
        buddy.setAccid("me");
        buddy.setFAccid(other);
        return buddy;
    }

    private static RelationConfig config(String other, long bits) {
        RelationConfig config = new RelationConfig();
        config.setAccid("me");
        config.setFAccid(other);
        config.setBits(bits);
        return config;
    }
}
