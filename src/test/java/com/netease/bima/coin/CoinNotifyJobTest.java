package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.coin.adapter.message.CoinMessageAdapter;
import com.netease.bima.coin.ui.CoinMessageActivity;
import com.netease.bima.coin.ui.CoinMessageFragment;
import com.netease.bima.core.db.dao.CoinNotifyDao;
import com.netease.bima.timeline.TimelineSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiState;
import standin.api.CoinEndpoints;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: each coin a friend takes from my planet reaches me as a coin notice; the notice screen
 * lists the new ones, and once they are read shows the latest 10 with more on a tap; a notice
 * swiped away is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinNotifyJobTest {

    private static ActivityController<CoinMessageActivity> openNotices() {
        BimaRouter.CoinRouter.openCoinNotify();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CoinMessageActivity.class, intent).setup();
    }

    private static CoinMessageAdapter adapter(CoinMessageActivity screen) {
        return (CoinMessageAdapter) ((RecyclerView) screen.findViewById(R.id.list)).getAdapter();
    }

    @Test
    public void takenCoinsAreNoticedPagedAndSwipedAway() {
        String me = TestApp.signUp("13811110040");
        CoinNotifyDao notices = TestApp.repositories().getDataRepository2().getCoinNotifyDao();
        TestApp.waitUntil(() -> ImServer.get().isOnline(me));
        // the session's coin sync has stored the power notice of joining the planet
        TestApp.waitUntil(() -> notices.findOtherGroupedByType().size() == 1);
        // half a day: my planet is full with 12 slots, and two friends take from all of them
        CoinEndpoints.advanceClock(12 * 60 * 60 * 1000L);
        for (int slot = 1; slot <= 12; slot++) {
            ApiState.User friend = ApiState.get().userByMobile(slot <= 6 ? "13811110041" : "13811110042");
            if (friend == null) {
                friend = ApiState.get().createUser(slot <= 6 ? "13811110041" : "13811110042", "Friend" + slot);
                ApiState.get().addFriends(me, friend.accid);
            }
            JsonObject take = new JsonObject();
            take.addProperty("accid", me);
            take.addProperty("slotnum", slot);
            TimelineSession.call(friend, "/coin/collect", take);
            // one take after the other, as people take: the app keeps only the last of a burst
            int taken = slot;
            TestApp.waitUntil(() -> notices.countTypeTwo() == taken);
        }

        // new notices are all listed at once (the 12 takes and the power of joining the planet);
        // leaving the screen marks them read
        ActivityController<CoinMessageActivity> first = openNotices();
        TestApp.waitUntil(() -> adapter(first.get()) != null && adapter(first.get()).getMessages().size() == 13);
        first.pause().stop().destroy();

        CoinMessageActivity screen = openNotices().get();
        RecyclerView list = screen.findViewById(R.id.list);
        TestApp.waitUntil(() -> adapter(screen).getMessages().size() == 10 && !adapter(screen).isAllLoaded());
        list.scrollToPosition(10);
        TestApp.waitUntil(() -> TestApp.findText(list, "点击加载更多") != null);
        list.findContainingViewHolder(TestApp.findText(list, "点击加载更多")).itemView.performClick();
        TestApp.waitUntil(() -> adapter(screen).getMessages().size() == 13);

        CoinMessageFragment fragment = (CoinMessageFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CoinMessageFragment");
        list.scrollToPosition(0);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        fragment.onItemSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        assertEquals(12, adapter(screen).getMessages().size());
        TestApp.waitUntil(() -> notices.countTypeTwo() == 11);
    }
}
