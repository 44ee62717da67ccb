package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.coin.ui.CoinHomeActivity;
import com.netease.bima.coin.widget.CoinSlotLayout;
import com.netease.bima.timeline.TimelineSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiState;

import static org.junit.Assert.assertEquals;

/**
 * Rules of taking a friend's coins, as the friend's planet carries them out: one take a slot for
 * each friend, none once the owner has collected the slot; a refused take tells why and adds no
 * record.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinFriendTakeRulesTest {

    private static CoinSlotLayout slot(ViewGroup slots, int slotNum) {
        for (int i = 0; i < slots.getChildCount(); i++) {
            View child = slots.getChildAt(i);
            if (child instanceof CoinSlotLayout && ((CoinSlotLayout) child).getCoinSlot() != null
                    && ((CoinSlotLayout) child).getCoinSlot().getSlotNum() == slotNum) {
                return (CoinSlotLayout) child;
            }
        }
        return null;
    }

    @Test
    public void aSlotIsTakenOnceAndNotAfterItsOwner() {
        String me = TestApp.signUp("13811110080");
        ApiState.User friend = ApiState.get().createUser("13811110081", "Friend");
        ApiState.get().addFriends(me, friend.accid);

        // the friend's planet, as a row of the ranking opens it
        Intent visit = new Intent(RuntimeEnvironment.getApplication(), CoinHomeActivity.class).putExtra("uid", friend.accid);
        CoinHomeActivity planet = Robolectric.buildActivity(CoinHomeActivity.class, visit).setup().get();
        TestApp.waitUntil(() -> planet.findViewById(R.id.slot_layout) != null
                && slot((ViewGroup) planet.findViewById(R.id.slot_layout), 2) != null);
        ViewGroup slots = planet.findViewById(R.id.slot_layout);
        RecyclerView records = planet.findViewById(R.id.collect_record_list);
        int listed = records.getAdapter().getItemCount();

        slot(slots, 1).performClick();
        TestApp.waitUntil(() -> records.getAdapter().getItemCount() > listed);
        int taken = records.getAdapter().getItemCount();

        // the same slot again
        slot(slots, 1).performClick();
        TestApp.waitUntil(() -> "该星钻已被拾取".equals(ShadowToast.getTextOfLatestToast()));

        // the owner collects slot 2 while I look at it
        JsonObject collect = new JsonObject();
        collect.addProperty("accid", friend.accid);
        collect.addProperty("slotnum", 2);
        TimelineSession.call(friend, "/coin/collect", collect);
        slot(slots, 2).performClick();
        TestApp.waitUntil(() -> "晚了一步，该星钻被主人领取了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(taken, records.getAdapter().getItemCount());
    }
}
