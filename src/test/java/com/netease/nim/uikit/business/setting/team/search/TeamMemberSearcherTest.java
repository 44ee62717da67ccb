/*
 * Checks TeamMemberSearcher.search on member items built from raw team-member properties. member
 * fills a PacketReader with team id, account and team nickname, turns it into a TeamMemberImpl and
 * wraps it with ModelFactory. A match gives a SearchResult with a type, the matched text and a
 * start/end pair; no match gives null.
 */
package com.netease.nim.uikit.business.setting.team.search;

import android.app.Application;

import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.ModelFactory;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.team.TeamMemberImpl;

import im.yixin.text.TextQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Searching a team's members (team info, search members) matches the name shown for the member,
 * in characters or by pinyin, and marks the matched range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamMemberSearcherTest {

    /**
     * The team nickname set here is the shown name that search matches; the account is set too,
     * but the second test shows it is not matched by itself.
     */
    private static MemberItem member(String account, String teamNick) {
        PacketReader p = new PacketReader();
        p.put(TeamMemberImpl.TAG_TID, "t1");
        p.put(TeamMemberImpl.TAG_ACCOUNT, account);
        p.put(TeamMemberImpl.TAG_NICK, teamNick);
        return ModelFactory.teamMemberItem(TeamMemberImpl.fromProperty(p), null);
    }

    @Test
    public void matchesTheShownNameByTextOrPinyin() {
        MemberItem zhang = member("u1", "张小明");

        TeamMemberSearcher.SearchResult byText = TeamMemberSearcher.search(zhang, new TextQuery("小明"));
        assertEquals(TeamMemberSearcher.SearchResult.MatchType.Name, byText.type);
        assertEquals("张小明", byText.matchedText);
        // The two-character query starts at index 1 of the three-character name, so the range is
        // {1, 3}, with the end excluded.
        assertArrayEquals(new int[]{1, 3}, byText.matchIndexes);

        // Matched by pinyin, "zx" covers the first two characters, giving {0, 2}.
        assertArrayEquals(new int[]{0, 2}, TeamMemberSearcher.search(zhang, new TextQuery("zx")).matchIndexes);
    }

    @Test
    public void accountAloneDoesNotMatch() {
        // The query equals the account but nothing in the shown name, so the result is null.
        assertNull(TeamMemberSearcher.search(member("zhao", "张小明"), new TextQuery("zhao")));
    }
}
