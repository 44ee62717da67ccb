/*
 * Walks one user from their own coin entry screen to the full week ranking and its rules dialog,
 * and then to a friend's planet, where one slot click should add a collect record. Users and the
 * friendship are created through ApiState. Each screen is built from the intent that the previous
 * screen started, read back through Robolectric's shadow. Every step polls with TestApp.waitUntil
 * because the data arrives asynchronously. Ranking rows are found by account id through rowOf, not
 * by fixed position, and slots are found through pickableSlot.
 */
package com.netease.bima.coin;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.coin.adapter.week.WeekRankItem;
import com.netease.bima.coin.ui.CoinEntryActivity;
import com.netease.bima.coin.ui.CoinHomeActivity;
import com.netease.bima.coin.ui.CoinWeekRecordActivity;
import com.netease.bima.coin.widget.CoinSlotLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: from my planet the week ranking of me and my friends opens in full, with its rules
 * dialog; a friend's row opens the friend's planet, where I take coins from a slot and the take
 * is listed in the friend's collect records.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinFriendPlanetJobTest {

    /** The list position whose row is the week record of accid, or -1. */
    private static int rowOf(RecyclerView list, String accid) {
        // The cast requires a DelegateAdapter, and a list with no adapter yet makes the loop skip
        // and return -1, which keeps waitUntil polling.
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row's wrapper is unwrapped to its item, and only WeekRankItem rows are
            // compared, so rows of other types are skipped.
            Object data = adapter.getData(i).getData();
            if (data instanceof WeekRankItem && accid.equals(((WeekRankItem) data).getRecord().getAccountId())) {
                // The first matching row wins.
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first slot child that has a click listener, or null while none has one, which
     * waitUntil relies on.
     */
    private static View pickableSlot(ViewGroup slots) {
        for (int i = 0; i < slots.getChildCount(); i++) {
            View child = slots.getChildAt(i);
            if (child instanceof CoinSlotLayout && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void weekRankingWithRulesThenCollectOnAFriendsPlanet() {
        // The returned string is the account id that rowOf compares against.
        String me = TestApp.signUp("13811110020");
        String friend = ApiState.get().createUser("13811110021", "Friend").accid;
        ApiState.get().addFriends(me, friend);

        // ARouter starts the activity through the application, so the test reads the started
        // intent from the application's shadow and builds the activity from it.
        ARouter.getInstance().build("/Coin/MyCoin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinEntryActivity home = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> home.findViewById(R.id.welcome_enter) != null);
        // Clicking the enter view is what brings up the planet screen with its week ranking list.
        home.findViewById(R.id.welcome_enter).performClick();
        TestApp.waitUntil(() -> home.findViewById(R.id.week_record_list) != null);
        RecyclerView week = home.findViewById(R.id.week_record_list);
        // This waits both for the friend's row and for the text whose row is clicked next to open
        // the full ranking.
        TestApp.waitUntil(() -> rowOf(week, friend) >= 0 && TestApp.findText(week, "查看更多好友") != null);

        // findContainingViewHolder climbs from the found text to its row, and the click goes to
        // the row's itemView.
        week.findContainingViewHolder(TestApp.findText(week, "查看更多好友")).itemView.performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinWeekRecordActivity.class.getName(), all.getComponent().getClassName());
        CoinWeekRecordActivity ranking = Robolectric.buildActivity(CoinWeekRecordActivity.class, all).setup().get();
        // The ranking screen's list uses the collect_record_list id.
        RecyclerView rows = ranking.findViewById(R.id.collect_record_list);
        // The friend's row must also have a holder, that is, be laid out, before the later click
        // on it can work.
        TestApp.waitUntil(() -> rowOf(rows, me) >= 0 && rowOf(rows, friend) >= 0
                && rows.findViewHolderForAdapterPosition(rowOf(rows, friend)) != null);

        TestApp.findText(ranking.getWindow().getDecorView(), "规则").performClick();
        // getLatestDialog returns the dialog that the click on the rules text showed.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertNotNull(rules);
        assertNotNull(TestApp.findText(rules.getWindow().getDecorView(), "榜单规则"));
        // The dialog is dismissed before any row is clicked.
        rules.dismiss();

        rows.findViewHolderForAdapterPosition(rowOf(rows, friend)).itemView.performClick();
        Intent visit = shadowOf(ranking).getNextStartedActivity();
        assertEquals(CoinHomeActivity.class.getName(), visit.getComponent().getClassName());
        // The "uid" extra carries the friend's account id to the planet screen.
        assertEquals(friend, visit.getStringExtra("uid"));
        CoinHomeActivity planet = Robolectric.buildActivity(CoinHomeActivity.class, visit).setup().get();
        TestApp.waitUntil(() -> planet.findViewById(R.id.slot_layout) != null
                && pickableSlot((ViewGroup) planet.findViewById(R.id.slot_layout)) != null);
        TextView title = planet.findViewById(R.id.nickname);
        // contentEquals compares the title's CharSequence directly, without converting it to a
        // String.
        TestApp.waitUntil(() -> "Friend的小行星".contentEquals(title.getText()));

        RecyclerView records = planet.findViewById(R.id.collect_record_list);
        // The record count is taken before the click so that the wait can tell when a new record
        // has been listed.
        int listed = records.getAdapter().getItemCount();
        pickableSlot((ViewGroup) planet.findViewById(R.id.slot_layout)).performClick();
        TestApp.waitUntil(() -> records.getAdapter().getItemCount() > listed);
    }
}
