/*
 * Hosts the coin task list in its container, and callers start it through two static launchers.
 * launchWithCoinType adds a "type" extra of "coin", which is passed to the fragment. The fragment
 * is added only on a fresh start, because after recreation the fragment manager restores it.
 */
package com.netease.bima.coin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.coin.R;

@Route(path = "/Coin/TaskList")
public class CoinTasksActivity extends CoinActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, CoinTasksActivity.class);
        context.startActivity(intent);
    }

    public static void launchWithCoinType(Context context) {
        Intent intent = new Intent(context, CoinTasksActivity.class);
        intent.putExtra("type", "coin");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_tasks_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CoinTasksFragment.newInstance(getIntent().getStringExtra("type")))
                    .commitNow();
        }

    }
}
