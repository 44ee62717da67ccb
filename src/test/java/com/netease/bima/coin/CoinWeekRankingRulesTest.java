/*
 * Signs up a user with eleven friends and opens the planet. It waits until the week ranking
 * preview lists ten accounts and shows its footer. Clicking the footer starts
 * CoinWeekRecordActivity, whose list must hold all twelve accounts, with its first ten in the
 * preview's order.
 */
package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.coin.adapter.week.WeekRankItem;
import com.netease.bima.coin.ui.CoinEntryActivity;
import com.netease.bima.coin.ui.CoinWeekRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the week ranking: my planet shows the first ten of me and my friends, in the order
 * ranked, and the whole ranking opens from its footer.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinWeekRankingRulesTest {

    /**
     * A null adapter gives an empty list, so the waits can poll before the RecyclerView has an
     * adapter. Only WeekRankItem rows are collected, so the footer row is left out.
     */
    private static List<String> ranked(RecyclerView list) {
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        List<String> accids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object data = adapter.getData(i).getData();
            if (data instanceof WeekRankItem) {
                accids.add(((WeekRankItem) data).getRecord().getAccountId());
            }
        }
        return accids;
    }

    @Test
    public void myPlanetShowsTheFirstTenTheFooterAll() {
        String me = TestApp.signUp("13811110090");
        // The format gives numbers 13811110101 to 13811110111 for i from 1 to 11. Eleven friends
        // plus the user make twelve ranked accounts, which is more than the ten the preview shows.
        for (int i = 1; i <= 11; i++) {
            ApiState.get().addFriends(me, ApiState.get().createUser(String.format("138111101%02d", i), "Friend" + i).accid);
        }

        ARouter.getInstance().build("/Coin/MyCoin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinEntryActivity home = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> home.findViewById(R.id.welcome_enter) != null);
        home.findViewById(R.id.welcome_enter).performClick();
        TestApp.waitUntil(() -> home.findViewById(R.id.week_record_list) != null);
        RecyclerView week = home.findViewById(R.id.week_record_list);
        TestApp.waitUntil(() -> ranked(week).size() == 10 && TestApp.findText(week, "查看更多好友") != null);
        List<String> preview = ranked(week);

        week.findContainingViewHolder(TestApp.findText(week, "查看更多好友")).itemView.performClick();
        // The full ranking is started from the home activity, so its intent is read from that
        // activity's shadow.
        Intent all = shadowOf(home).getNextStartedActivity();
        CoinWeekRecordActivity ranking = Robolectric.buildActivity(CoinWeekRecordActivity.class, all).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.collect_record_list);
        // Twelve is the user plus the eleven friends.
        TestApp.waitUntil(() -> ranked(rows).size() == 12);
        // The preview must equal the full ranking's first ten in order, not just contain the same
        // accounts.
        assertEquals(preview, ranked(rows).subList(0, 10));
    }
}
