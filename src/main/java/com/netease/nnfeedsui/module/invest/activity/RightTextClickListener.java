/*
 * A single stateless click listener for the right-hand text of the investment-history title bar,
 * shared through INSTANCE. Each click records a tips-exposure event tagged "myconinv", then opens
 * a configured web page through the app router.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.view.View;

import com.netease.bima.appkit.BimaRouter;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.util.EventTracker;

final class RightTextClickListener implements android.view.View.OnClickListener {

    public static final RightTextClickListener INSTANCE = new RightTextClickListener();

    @Override
    public final void onClick(View it) {
        EventTracker.trackInvestTipsExpose("myconinv");
        BimaRouter.webPageRouter.openWebPageWithMore(FeedsConfig.WebUrls.grapRedUrl, false);
    }

    private RightTextClickListener() {
    }
}
