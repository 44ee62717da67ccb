/*
 * Shows one CoinPowerRecord in PowerTransactionDetailFragment under a toolbar titled with the
 * transaction-detail string.
 */
package com.netease.bima.coin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinPowerRecord;

public class PowerTransactionDetailActivity extends CoinActivity {

    /**
     * The record travels under the "data" extra, which onCreate reads back.
     */
    public static void start(Context context, CoinPowerRecord transaction) {
        Intent intent = new Intent(context, PowerTransactionDetailActivity.class);
        intent.putExtra("data", transaction);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_transaction_detail_activity);

        CoinPowerRecord transaction = (CoinPowerRecord) getIntent().getSerializableExtra("data");
        // The fragment is added only on first creation. On recreation, the fragment manager brings
        // back the existing one with its own arguments.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, PowerTransactionDetailFragment.newInstance(transaction)).commitNow();
        }
        // The title bar is set up on every creation, including recreation, because it belongs to
        // the activity's layout rather than the fragment's state.
        ToolbarOptions cfg = new ToolbarOptions();
        cfg.title = getString(R.string.title_transaction_detail);
        initTitleBar(R.id.tool_bar, cfg);
    }
}
