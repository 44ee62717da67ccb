/*
 * Contract for a hint that is shown over given views and later hidden.
 */
package com.netease.bima.coin.helper;

import android.view.View;

public interface CoinHint {
    void show(View[] views);

    void hide();
}
