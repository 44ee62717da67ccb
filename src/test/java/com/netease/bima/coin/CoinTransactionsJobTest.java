/*
 * Stores 24 coin transactions by moving the planet clock forward twelve hours twice and collecting
 * slots through DataRepository2. It then opens the transaction list through the router with type
 * "coin". rows counts only CoinTransactionRecord rows, so the first page must hold 20 and
 * scrolling to the end must bring the total to 24. Last, the row at position 1 is clicked, and the
 * detail activity it starts must show that record's title.
 */
package com.netease.bima.coin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.coin.adapter.transaction.CoinTransactionViewHolder;
import com.netease.bima.coin.ui.CoinTransactionActivity;
import com.netease.bima.coin.ui.CoinTransactionDetailActivity;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.core.session.DataRepository2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.api.CoinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the coin transaction list shows the first page of 20, loads the rest when scrolled to its
 * end, and a transaction opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTransactionsJobTest {

    /**
     * Other row types in the adapter are not counted, so the paging checks see only transactions.
     */
    private static int rows(RecyclerView list) {
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getData(i).getData() instanceof CoinTransactionRecord) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void transactionsArePagedAndOneOpensItsDetail() {
        String me = TestApp.signUp("13811110012");
        // 24 collects, each a transaction: two half days of slots, collected one by one
        DataRepository2 coins = TestApp.repositories().getDataRepository2();
        // slot keeps counting across rounds: slots 1 to 12 in the first half day and 13 to 24 in
        // the second.
        int slot = 1;
        for (int round = 0; round < 2; round++) {
            CoinEndpoints.advanceClock(12 * 60 * 60 * 1000L);
            for (int i = 0; i < 12; i++) {
                // Each collect is awaited and must succeed. On failure the server's message
                // becomes the assertion text.
                Resource<?> collected = TestApp.await(coins.getCollectRecord(me, slot++));
                assertTrue(collected.getMessage(), collected.isSuccess());
            }
        }

        BimaRouter.CoinRouter.openTransaction(Collections.singletonMap("type", "coin"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinTransactionActivity screen = Robolectric.buildActivity(CoinTransactionActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> screen.findViewById(R.id.icon_transaction_list) != null);
        RecyclerView list = screen.findViewById(R.id.icon_transaction_list);
        TestApp.waitUntil(() -> list.getAdapter() != null && rows(list) == 20);

        // Scrolling to the last adapter position triggers the next page. 20 rows plus the
        // remaining 4 makes 24.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.waitUntil(() -> rows(list) == 24);

        list.scrollToPosition(1);
        // Waiting for a CoinTransactionViewHolder at position 1 makes sure that row is a
        // transaction before its data is cast.
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(1) instanceof CoinTransactionViewHolder);
        // The record is read before the click so its title can be compared with the detail screen.
        CoinTransactionRecord first = (CoinTransactionRecord) ((DelegateAdapter) list.getAdapter()).getData(1).getData();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoinTransactionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        CoinTransactionDetailActivity detail = Robolectric.buildActivity(CoinTransactionDetailActivity.class, detailIntent).setup().get();
        TestApp.waitUntil(() -> detail.findViewById(R.id.title) != null);
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }
}
