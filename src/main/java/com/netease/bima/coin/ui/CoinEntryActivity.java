/*
 * Activity for the "/Coin/MyCoin" route. After CoinActivity's status-bar setup it only sets the
 * activity_coin_entry layout.
 */
package com.netease.bima.coin.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.coin.R;

@Route(path = "/Coin/MyCoin")
public class CoinEntryActivity extends CoinActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_entry);
    }
}
