/*
 * Hosts CoinTransactionFragment under the ARouter path "/Coin/TransactionCoin". A CoinIndex passed
 * in the "data" extra is shown at once. Without one, the activity observes the account's index in
 * the repository and replaces the fragment each time a value arrives.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinIndex;

@Route(path = "/Coin/TransactionCoin")
public class CoinTransactionActivity extends CoinActivity {

    /**
     * transaction may be null, which switches onCreate to the repository path.
     */
    public static void start(Context context, @Nullable CoinIndex transaction) {
        Intent intent = new Intent(context, CoinTransactionActivity.class);
        intent.putExtra("data", transaction);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_transaction_activity);
        String accid = getDefaultViewModel().getAccid();
        final CoinIndex transaction = (CoinIndex) getIntent().getSerializableExtra("data");
        if (transaction == null) {
            // Every emission, including a null one, rebuilds the fragment with commitNow, so the
            // list is recreated on each index change.
            getDefaultViewModel().getDataRepository2().observeIndex(accid).observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex coinIndex) {
                    handleIndex(coinIndex);
                }

                public void handleIndex(@Nullable CoinIndex index) {
                    showTransaction(index);
                }
            });
        } else {
            showTransaction(transaction);
        }
    }

    private void showTransaction(CoinIndex transaction) {
        // replace discards any fragment already in the container, and commitNow applies the change
        // synchronously before returning.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CoinTransactionFragment.newInstance(transaction))
                .commitNow();
    }
}
