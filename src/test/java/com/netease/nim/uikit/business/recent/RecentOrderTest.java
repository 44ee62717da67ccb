/*
 * Sorts four P2P recent contacts with IMMessageListFragment.ORDER. It checks that the pinned ones
 * come first and that each group goes from newest to oldest by time.
 */
package com.netease.nim.uikit.business.recent;

import android.app.Application;

import com.netease.nimlib.sdk.msg.RecentContactBuilder;
import com.netease.nimlib.sdk.msg.RecentTagHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The order of the messages tab: pinned sessions (the notice rows among them) first, each group
 * with the newest last message on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentOrderTest {

    /**
     * A P2P text session that has only its time set. When pinned, it also carries the sticky tag
     * that RecentTagHelper adds.
     */
    private static RecentContact session(long time, boolean pinned) {
        RecentContact recent = RecentContactBuilder.builder(SessionTypeEnum.P2P, MsgTypeEnum.text);
        recent.setTime(time);
        if (pinned) {
            RecentTagHelper.addSticky(recent);
        }
        return recent;
    }

    @Test
    public void pinnedFirstThenNewestFirst() {
        RecentContact old = session(100, false);
        RecentContact recent = session(300, false);
        RecentContact pinnedOld = session(50, true);
        RecentContact pinnedNew = session(200, true);
        // The input mixes groups and times, so neither pinning nor time order already holds before
        // the sort.
        List<RecentContact> items = new ArrayList<>(Arrays.asList(old, pinnedOld, recent, pinnedNew));
        Collections.sort(items, IMMessageListFragment.ORDER);
        // pinnedNew (200) comes before pinnedOld (50), then recent (300) before old (100). The
        // pinned 50 still outranks the unpinned 300.
        assertEquals(Arrays.asList(pinnedNew, pinnedOld, recent, old), items);
    }
}
