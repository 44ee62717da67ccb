package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.coin.adapter.collect.CollectRecordBaseAdapter;
import com.netease.bima.coin.adapter.collect.ListItem;
import com.netease.bima.coin.time.CoinDateFormat;
import com.netease.bima.coin.ui.CoinCollectRecordActivity;
import com.netease.bima.coin.ui.CoinEntryActivity;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.session.DataRepository2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.api.ApiState;
import standin.api.CoinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the collect records: my planet previews the latest four, its footer opens the whole
 * list, which pages on from the oldest record shown until a page comes back empty; records are
 * put under the day they were made (today, yesterday, the day before).
 */
@RunWith(RobolectricTestRunner.class)
public class CoinCollectRecordPagingTest {

    private static int records(RecyclerView list) {
        CollectRecordBaseAdapter adapter = (CollectRecordBaseAdapter) list.getAdapter();
        int count = 0;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.dataList.get(i) instanceof ListItem.RecordItem) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void wholeListPagesFromTheOldestShownToTheEnd() {
        String me = TestApp.signUp("13811110070");
        // with a friend, my planet shows the week ranking and the record preview
        ApiState.get().addFriends(me, ApiState.get().createUser("13811110071", "Friend").accid);
        // 24 collects of my own slots, each a collect record: two half days of slots
        DataRepository2 coins = TestApp.repositories().getDataRepository2();
        int slot = 1;
        for (int round = 0; round < 2; round++) {
            CoinEndpoints.advanceClock(12 * 60 * 60 * 1000L);
            for (int i = 0; i < 12; i++) {
                Resource<?> collected = TestApp.await(coins.getCollectRecord(me, slot++));
                assertTrue(collected.getMessage(), collected.isSuccess());
            }
        }

        ARouter.getInstance().build("/Coin/MyCoin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinEntryActivity home = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> home.findViewById(R.id.welcome_enter) != null);
        home.findViewById(R.id.welcome_enter).performClick();
        TestApp.waitUntil(() -> home.findViewById(R.id.collect_record_list) != null);
        RecyclerView preview = home.findViewById(R.id.collect_record_list);
        TestApp.waitUntil(() -> records(preview) == 4);
        int footer = preview.getAdapter().getItemCount() - 1;
        preview.scrollToPosition(footer);
        TestApp.waitUntil(() -> preview.findViewHolderForAdapterPosition(footer) != null);
        preview.findViewHolderForAdapterPosition(footer).itemView.performClick();

        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinCollectRecordActivity.class.getName(), all.getComponent().getClassName());
        CoinCollectRecordActivity screen = Robolectric.buildActivity(CoinCollectRecordActivity.class, all).setup().get();
        RecyclerView list = screen.findViewById(R.id.collect_record_list);
        TestApp.waitUntil(() -> records(list) == 20);
        CollectRecordBaseAdapter adapter = (CollectRecordBaseAdapter) list.getAdapter();
        // scrolled to the end, the next page follows, then an empty one ends the list
        TestApp.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return adapter.isNoMore();
        });
        assertEquals(24, records(list));
    }

    @Test
    public void recordsGoUnderTheirDay() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        long day = 24 * 60 * 60 * 1000L;
        assertEquals("今天", CoinDateFormat.formatRelativeDay(today));
        // the stand-in's planet clock may run ahead: a later time is today too
        assertEquals("今天", CoinDateFormat.formatRelativeDay(today + 2 * day));
        assertEquals("昨天", CoinDateFormat.formatRelativeDay(today - 1));
        assertEquals("昨天", CoinDateFormat.formatRelativeDay(today - day));
        assertEquals("前天", CoinDateFormat.formatRelativeDay(today - day - 1));
        assertEquals("前天", CoinDateFormat.formatRelativeDay(today - 2 * day));
    }
}
