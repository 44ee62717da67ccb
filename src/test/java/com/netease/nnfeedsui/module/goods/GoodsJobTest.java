package com.netease.nnfeedsui.module.goods;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsInvestUserActivity;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsListActivity;
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.waitForText;

/** Goods of today's invests: the list, a goods' page, its investors, my goods invest history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobTest {

    @Test
    public void goodsListDetailInvestorsAndMyHistory() throws Exception {
        ApiState.User me = FeedsTesting.signIn();
        FeedsStore.Goods phone = FeedsStore.get().addGoods("a phone", 1999, 500);
        FeedsStore.get().addGoods("a bike", 999, 300);
        FeedsStore.get().investGoods("other", phone.investId, 30);
        FeedsStore.get().investGoods(me.accid, phone.investId, 20);

        NNTodayInvestActivity today = FeedsTesting.openLink("quanquan://dl/nn/TodayInvest", NNTodayInvestActivity.class);
        waitForText(today, "a bike");
        AppDriver.tap(today.getWindow().getDecorView(), R.id.tv_jump_to_see_all);
        NNGoodsListActivity list = opened(today, NNGoodsListActivity.class);
        waitForText(list, "a bike");
        FeedsTesting.tapText(list.getWindow().getDecorView(), "a phone");

        NNLotteryDetailActivity detail = opened(list, NNLotteryDetailActivity.class);
        waitForText(detail, "a phone");
        AppDriver.tap(detail.findViewById(R.id.invest_info), R.id.ll_user);
        NNGoodsInvestUserActivity investors = opened(detail, NNGoodsInvestUserActivity.class);
        waitForText(investors, "other");

        AppDriver.tap(today.getWindow().getDecorView(), R.id.ll_my_invest_history);
        NNMyInvestHistoryActivity mine = opened(today, NNMyInvestHistoryActivity.class);
        waitForText(mine, "a phone");
    }
}
