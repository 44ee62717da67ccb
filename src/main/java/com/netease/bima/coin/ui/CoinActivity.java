/*
 * Base activity for the coin screens, which wraps super.onCreate between two WindowUtils
 * status-bar calls so that every subclass gets the same status-bar setup.
 */
package com.netease.bima.coin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.util.WindowUtils;

public class CoinActivity extends TitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and before any subclass code, so the dark setting is in place
        // while TitleActivity sets up the window; the light setting at the next step then
        // overrides it.
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarLight(this);
    }
}
