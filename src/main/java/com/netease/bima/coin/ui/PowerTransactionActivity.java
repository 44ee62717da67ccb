/*
 * Opens the power transaction screen, reachable through the /Coin/TransactionPower route or
 * through start. With a CoinIndex in the "data" extra, the fragment is shown at once. Without one,
 * the signed-in account's index is observed, and each update replaces the fragment with a fresh
 * PowerTransactionFragment.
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

@Route(path = "/Coin/TransactionPower")
public class PowerTransactionActivity extends CoinActivity {

    public static void start(Context context, CoinIndex coinIndex) {
        Intent intent = new Intent(context, PowerTransactionActivity.class);
        intent.putExtra("data", coinIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_transaction_activity);

        String accid = getDefaultViewModel().getAccid();
        CoinIndex coinIndex = (CoinIndex) getIntent().getSerializableExtra("data");
        // A missing extra, as when the activity is opened other than through start, falls back to
        // observing the stored index for the current account.
        if (null == coinIndex) {
            getDefaultViewModel().getDataRepository2().observeIndex(accid).observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex coinIndex) {
                    handleCoinIndex(coinIndex);
                }

                public void handleCoinIndex(@Nullable CoinIndex coinIndex) {
                    showFragment(coinIndex);
                }
            });
        } else {
            showFragment(coinIndex);
        }
    }

    /**
     * commitNow applies the replacement synchronously. Each call swaps in a new fragment, so
     * repeated index updates rebuild the screen, and the index passed in may be null when it comes
     * from the observer.
     */
    private void showFragment(CoinIndex coinIndex) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PowerTransactionFragment.newInstance(coinIndex)).commitNow();
    }
}
