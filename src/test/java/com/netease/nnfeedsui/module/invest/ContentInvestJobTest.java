/*
 * Checks investing in an article from its page and the invest screens around it, with the data
 * kept in FeedsStore. The first test opens an article from the feed and checks the reading rule.
 * It then fakes the end of page loading and the waiting time, invests through the dialog, and
 * checks the store's amount and balance. The other two start from an investment already in the
 * store: one cancels it from my history, the other opens its lottery screen from the app's link.
 */
package com.netease.nnfeedsui.module.invest;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.article.NNArticleActivity;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestItemDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNInvestDetailWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Investing in an article from its page: the reading rule, the invest dialog and its guide, the amount, the already-invested tip. */
@RunWith(RobolectricTestRunner.class)
public class ContentInvestJobTest {

    @Test
    public void readThenInvestAnAmount() {
        final ApiState.User me = FeedsTesting.signIn();
        final FeedsStore.News article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", FeedsStore.get().addOfficial("Daily").id, 1000);
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        AppDriver.tapRow(feed.getView(), R.id.hot_list, 1);
        NNArticleActivity screen = opened(feed.getActivity(), NNArticleActivity.class);
        View root = screen.getWindow().getDecorView();

        // before reading, investing is refused
        AppDriver.tap(root, R.id.tv_invest_btn);
        assertEquals("别着急，看完文章再投资", AppDriver.lastToast());

        // the page has loaded and the reader stays the required time
        WebView page = (WebView) screen.findViewById(R.id.detail_webview);
        // Robolectric's WebView never finishes a page, so the client's onPageFinished is called by
        // hand with the last loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The main looper's clock moves 11 seconds ahead, running any tasks posted within that
        // time before invest is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppDriver.tap(root, R.id.tv_invest_btn);
        // The latest dialog is the invest panel, polled until its balance line shows 100.0,
        // meaning the balance has loaded.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        until("the invest panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.findText(dialog.getWindow().getDecorView(), "我的星钻：100.0") != null;
            }
        });
        View panel = dialog.getWindow().getDecorView();

        // the guide of the dialog is the rules page
        AppDriver.tap(panel, R.id.tv_jump_to_instruction);
        // Only the URL's ending is compared, so the server address in front of it does not matter.
        android.content.Intent guide = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertTrue(guide.getStringExtra("url"), guide.getStringExtra("url").endsWith("/feeds/bsm-h5/#/grapRed"));

        // The second preset is picked; after confirming, the store holds 20 and the balance falls
        // from 100 to 80.
        AppDriver.tap(panel, R.id.tv_value2);
        AppDriver.tap(panel, R.id.tv_confirm_btn);
        // Confirming is asynchronous, so the success toast is polled before the store is read.
        until("the investment's answer", () -> "投资成功".equals(AppDriver.lastToast()));
        assertEquals(20, FeedsStore.get().activeInvest(me.accid, article.id).amount);
        assertEquals(80.0, FeedsStore.get().account(me.accid).currency, 0.001);

        // investing again tells the person it is done, and leads to the investment's page
        AppDriver.tap(screen.findViewById(R.id.bottom_action), R.id.btn_invest);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.tap(tip, R.id.tv_confirm);
        assertEquals(NNInvestDetailWebActivity.class.getName(),
                shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myInvestHistoryCancelAnInvestment() throws Exception {
        final ApiState.User me = FeedsTesting.signIn();
        final FeedsStore.News article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", FeedsStore.get().addOfficial("Daily").id, 1000);
        // Investing 50 directly in the store skips the dialog.
        FeedsStore.get().invest(me.accid, article.id, 50);
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        // The invest button of row 0, the feed's header row, opens my content invest history.
        AppDriver.tap(FeedsTesting.layout(feed.getView(), R.id.hot_list).getChildAt(0), R.id.tv_invest_btn);
        NNContentInvestHistoryActivity history = opened(feed.getActivity(), NNContentInvestHistoryActivity.class);
        FeedsTesting.waitForText(history, "an article");

        // Exiting asks in a dialog, and tv_confirm_exit confirms it.
        FeedsTesting.tapText(history.getWindow().getDecorView(), "退出投资");
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirm_exit);
        // Cancelling is asynchronous, so the first investment is polled until its status is -1.
        // With the balance of 100 after sign-in, 50 invested and 45 returned, the account ends at
        // 95.
        until("the investment is cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedsStore.get().invests(me.accid).get(0).status == -1;
            }
        });
        // 50 back less the 10% exit tax
        assertEquals(95.0, FeedsStore.get().account(me.accid).currency, 0.001);
    }

    @Test
    public void anInvestmentsLotteryScreenAndItsDetailFromTheAppsLink() throws Exception {
        ApiState.User me = FeedsTesting.signIn();
        FeedsStore.News article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", FeedsStore.get().addOfficial("Daily").id, 1000);
        FeedsStore.get().invest(me.accid, article.id, 50);

        // The link carries the article's id as both itemId and periodId and opens the item detail
        // screen directly.
        NNContentInvestItemDetailActivity item = FeedsTesting.openLink(
                "quanquan://dl/nn/InvestDetail?type=info&itemId=" + article.id + "&periodId=" + article.id, NNContentInvestItemDetailActivity.class);
        FeedsTesting.waitForText(item, "an article");
        // The item detail's click bar leads to the lottery screen of the same article.
        AppDriver.tap(item.getWindow().getDecorView(), R.id.ll_click_bar);
        NNLotteryDetailActivity lottery = opened(item, NNLotteryDetailActivity.class);
        FeedsTesting.waitForText(lottery, "an article");
    }
}
