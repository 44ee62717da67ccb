/*
 * Hosts CoinWeekRecordFragment. start puts the coin index and account id into the intent under
 * "data" and "uid", and onCreate reads them back and passes them to the fragment.
 */
package com.netease.bima.coin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.coin.R;

public class CoinWeekRecordActivity extends CoinActivity {

    public static void start(Context context, CoinIndex coinIndex, String accid) {
        Intent intent = new Intent(context, CoinWeekRecordActivity.class);
        intent.putExtra("data", coinIndex);
        intent.putExtra("uid", accid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_week_record_activity);
        CoinIndex coinIndex = (CoinIndex) getIntent().getSerializableExtra("data");
        String uid = getIntent().getStringExtra("uid");
        // The fragment is added only on a fresh creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it would discard its state.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, CoinWeekRecordFragment.newInstance(coinIndex, uid)).commitNow();
        }
    }

}
