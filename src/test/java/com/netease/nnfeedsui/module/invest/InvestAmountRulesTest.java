package com.netease.nnfeedsui.module.invest;

import android.view.View;
import android.widget.EditText;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;
import com.netease.nnfeedsui.module.invest.dialog.NNContentInvestDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static com.netease.bima.ui.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The amount rules of the content invest dialog: a preset or typed amount over the balance is
 * refused before one over the article's limit, nothing or zero can't be confirmed, and an amount
 * within both goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestAmountRulesTest {

    private ApiState.User me;
    private FeedsStore.News article;

    /** Signs in with a balance of 40 and opens the invest dialog on a new article with this limit. */
    private View openOnAnArticleLimitedTo(int limit) {
        me = FeedsTesting.signIn();
        article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", null, 1000);
        article.investLimit = limit;
        FeedsStore.get().account(me.accid).currency = 40;
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        NNNewsInfo shown = (NNNewsInfo) feed.adapter.getDataList().get(1).getData();

        NNContentInvestDialog.Launcher.show(feed.getActivity(), shown, null);
        AppDriver.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FeedsTesting.waitForText(panel, "我的星钻：40.0");
        return panel;
    }

    @Test
    public void amountsOverTheBalanceOrTheLimitOrZeroAreRefused() {
        View panel = openOnAnArticleLimitedTo(30);
        View confirm = panel.findViewById(R.id.tv_confirm_btn);
        EditText amount = (EditText) panel.findViewById(R.id.et_input);
        assertEquals("1~30", amount.getHint().toString());

        // the 50 preset is over the balance
        AppDriver.tap(panel, R.id.tv_value3);
        assertEquals("星钻不足", text(panel, R.id.tv_error_info));
        assertFalse(confirm.isEnabled());

        // over both: the balance is told first
        amount.setText("45");
        assertEquals("星钻不足", text(panel, R.id.tv_error_info));
        amount.setText("35");
        assertEquals("已达上限", text(panel, R.id.tv_error_info));
        assertFalse(confirm.isEnabled());
        amount.setText("");
        assertEquals(View.GONE, panel.findViewById(R.id.tv_error_info).getVisibility());
        assertFalse(confirm.isEnabled());
        amount.setText("0");
        FeedsTesting.touch(confirm);
        assertNull(FeedsStore.get().activeInvest(me.accid, article.id));

        amount.setText("30");
        assertTrue(confirm.isEnabled());
        FeedsTesting.touch(confirm);
        FeedsTesting.until("the investment", () -> FeedsStore.get().activeInvest(me.accid, article.id) != null);
        assertEquals(30, FeedsStore.get().activeInvest(me.accid, article.id).amount);
    }

    @Test
    public void aLimitUnderTheFirstPresetIsToldOnOpening() {
        View panel = openOnAnArticleLimitedTo(5);
        // the dialog opens on the first preset, 10, which is over this article's limit
        assertEquals("已达上限", text(panel, R.id.tv_error_info));
        assertFalse(panel.findViewById(R.id.tv_confirm_btn).isEnabled());
    }
}
