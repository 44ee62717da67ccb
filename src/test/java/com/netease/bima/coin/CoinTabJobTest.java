package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.coin.ui.CoinEntryActivity;
import com.netease.bima.coin.widget.CoinSlotLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.CoinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the coin screen shows the welcome page on first entry, then the planet with balance,
 * power and slots; collecting one slot and then all slots moves their coins into the balance and
 * each collect is a record.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTabJobTest {

    private static CoinSlotLayout slot(ViewGroup slots, boolean collectAll) {
        for (int i = 0; i < slots.getChildCount(); i++) {
            View child = slots.getChildAt(i);
            if (child instanceof CoinSlotLayout && child.hasOnClickListeners()
                    && ((CoinSlotLayout) child).getCoinSlot().isClaimed() == collectAll) {
                return (CoinSlotLayout) child;
            }
        }
        return null;
    }

    @Test
    public void welcomeThenCollectOneSlotAndAll() {
        TestApp.signUp("13811110010");
        // three hours on the planet's clock: more slots have grown
        CoinEndpoints.advanceClock(3 * 60 * 60 * 1000L);
        ARouter.getInstance().build("/Coin/MyCoin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinEntryActivity screen = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();

        TestApp.waitUntil(() -> screen.findViewById(R.id.welcome_enter) != null);
        screen.findViewById(R.id.welcome_enter).performClick();
        TestApp.waitUntil(() -> screen.findViewById(R.id.coin_count) != null
                && ((TextView) screen.findViewById(R.id.coin_count)).length() > 0);
        TextView balance = screen.findViewById(R.id.coin_count);
        // the base power of a planet without friends
        assertEquals("引力 100", ((TextView) screen.findViewById(R.id.power_count)).getText().toString());
        ViewGroup slots = screen.findViewById(R.id.slot_layout);
        TestApp.waitUntil(() -> slot(slots, false) != null);

        String start = balance.getText().toString();
        RecyclerView records = screen.findViewById(R.id.collect_record_list);
        int listed = records.getAdapter().getItemCount();
        slot(slots, false).performClick();
        TestApp.waitUntil(() -> !balance.getText().toString().equals(start));

        String afterOne = balance.getText().toString();
        TestApp.waitUntil(() -> slot(slots, true) != null);
        slot(slots, true).performClick();
        TestApp.waitUntil(() -> !balance.getText().toString().equals(afterOne));

        // back on the planet later: the collects are in its records and its balance
        CoinEntryActivity again = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> again.findViewById(R.id.collect_record_list) != null);
        RecyclerView list = again.findViewById(R.id.collect_record_list);
        TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > listed);
        TextView balanceAgain = again.findViewById(R.id.coin_count);
        TestApp.waitUntil(() -> balanceAgain.length() > 0 && !start.equals(balanceAgain.getText().toString()));
    }
}
