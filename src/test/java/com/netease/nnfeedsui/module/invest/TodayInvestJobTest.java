/*
 * Opens today's invests twice from its app link and checks that the novice guide dialog appears
 * only the first time, once it has been confirmed. One goods is added so each opening has text to
 * wait for.
 */
package com.netease.nnfeedsui.module.invest;

import android.support.v4.app.Fragment;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Today's invests (the app's link to it): the goods open for investing, and the novice guide shown the first time only. */
@RunWith(RobolectricTestRunner.class)
public class TodayInvestJobTest {

    /**
     * The app link that both openings use.
     */
    static final String TODAY = "quanquan://dl/nn/TodayInvest";

    @Test
    public void noviceGuideShowsOnce() {
        FeedsTesting.signIn();
        FeedsStore.get().addGoods("a phone", 1999, 500);

        NNTodayInvestActivity today = FeedsTesting.openLink(TODAY, NNTodayInvestActivity.class);
        waitForText(today, "a phone");
        // The guide is looked up by its fragment tag in the activity's fragment manager.
        Fragment guide = today.getSupportFragmentManager().findFragmentByTag("NNNoviceGuideDialog");
        assertNotNull("no novice guide", guide);
        // Confirming the guide is what lets the second opening skip it.
        AppDriver.tap(guide.getView(), R.id.tv_confirm_btn);

        NNTodayInvestActivity again = FeedsTesting.openLink(TODAY, NNTodayInvestActivity.class);
        waitForText(again, "a phone");
        // Settling after the load gives the guide time to be added before the test checks that it
        // is absent.
        AppDriver.settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("NNNoviceGuideDialog"));
    }
}
