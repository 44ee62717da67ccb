/*
 * Walks the goods screens reached from today's invests and checks the stock shown on a goods' spec
 * sheet. The first test puts two goods and two investments in FeedsStore and opens today's invests
 * from its app link. It then follows the list, detail, investors and history screens, waiting on
 * each for store text to appear. The second test opens one goods' detail, builds the spec sheet by
 * hand from the SKUs in the detail's view model, and picks SKUs while the stock replies are held
 * back.
 */
package com.netease.nnfeedsui.module.goods;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.goods.dialog.NNGoodsParamSelectDialog;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsInvestUserActivity;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsListActivity;
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity;
import com.netease.nnfeedsui.module.invest.fragment.NNLotteryFragment;
import com.netease.nnfeedsui.module.invest.viewmodel.NNInvestViewModel;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import java.util.ArrayList;

import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.waitForText;
import static org.junit.Assert.assertEquals;

/** Goods of today's invests: the list, a goods' page, its investors, my goods invest history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobTest {

    @Test
    public void goodsListDetailInvestorsAndMyHistory() throws Exception {
        // The signed-in user's accid is needed so that one investment counts as mine.
        ApiState.User me = FeedsTesting.signIn();
        FeedsStore.Goods phone = FeedsStore.get().addGoods("a phone", 1999, 500);
        FeedsStore.get().addGoods("a bike", 999, 300);
        // The phone has two investors: "other" is listed on its investors page, and my own
        // investment puts the phone in my history.
        FeedsStore.get().investGoods("other", phone.investId, 30);
        FeedsStore.get().investGoods(me.accid, phone.investId, 20);

        NNTodayInvestActivity today = FeedsTesting.openLink("quanquan://dl/nn/TodayInvest", NNTodayInvestActivity.class);
        // Each screen loads asynchronously, so the test waits for its text before using it.
        waitForText(today, "a bike");
        AppDriver.tap(today.getWindow().getDecorView(), R.id.tv_jump_to_see_all);
        NNGoodsListActivity list = opened(today, NNGoodsListActivity.class);
        waitForText(list, "a bike");
        FeedsTesting.tapText(list.getWindow().getDecorView(), "a phone");

        NNLotteryDetailActivity detail = opened(list, NNLotteryDetailActivity.class);
        waitForText(detail, "a phone");
        // The investors row sits inside the invest_info part of the detail, so the tap searches
        // from there.
        AppDriver.tap(detail.findViewById(R.id.invest_info), R.id.ll_user);
        NNGoodsInvestUserActivity investors = opened(detail, NNGoodsInvestUserActivity.class);
        waitForText(investors, "other");

        // The today screen is still alive and is used again to open my invest history.
        AppDriver.tap(today.getWindow().getDecorView(), R.id.ll_my_invest_history);
        NNMyInvestHistoryActivity mine = opened(today, NNMyInvestHistoryActivity.class);
        waitForText(mine, "a phone");
    }

    /** The goods' spec sheet: a stock reply that comes after the person picked another SKU is not that SKU's stock. */
    @Test
    public void specSheetKeepsEachSkusStock() throws Exception {
        FeedsTesting.signIn();
        FeedsStore.Goods phone = FeedsStore.get().addGoods("a phone", 1999, 500);
        // The first SKU becomes black, and a second SKU, white with a stock of 3, is added under
        // the same spec name, so the sheet offers both.
        phone.skus.get(0).specs.put("规格", "black");
        FeedsStore.Sku white = new FeedsStore.Sku();
        // newId gives a string, which is parsed into the numeric skuId.
        white.skuId = Long.parseLong(FeedsStore.get().newId());
        white.display = "白色";
        white.specs.put("规格", "white");
        white.stock = 3;
        phone.skus.add(white);
        // Starts the detail by the goods' product id, then opens the activity that was started.
        NNLotteryDetailActivity.Companion.startWithGoods(AppDriver.app(), phone.productId, null, null);
        NNLotteryDetailActivity detail = AppDriver.openStarted(NNLotteryDetailActivity.class).get();
        waitForText(detail, "a phone");

        NNGoodsParamSelectDialog sheet = new NNGoodsParamSelectDialog();
        Bundle args = new Bundle();
        // The sheet reads its SKUs from the "official" argument; they are copied from the detail's
        // view model, which holds the goods detail once the wait above has passed.
        args.putSerializable("official", new ArrayList<>(NNInvestViewModel.create(AppDriver.fragment(detail, NNLotteryFragment.class), 1)
                .getGoodsDetailLiveData().getValue().getSkus()));
        sheet.setArguments(args);
        // A no-op listener; the test looks only at the stock text.
        sheet.setListener((skuVO, quantity, selectedSpecs, submitted) -> { });
        sheet.show(detail.getSupportFragmentManager(), "specs");
        AppDriver.settle();
        // Picking white and waiting shows its stock of 3.
        AppDriver.choose("white");
        waitForText(sheet.getView(), "库存：3件");
        // the stand-in answers under the store's lock: black's stock (10) comes only after white is picked again, from the cache
        synchronized (FeedsStore.get()) {
            AppDriver.choose("black");
            AppDriver.choose("white");
        }
        // When the lock is released the held replies arrive, and white must still show 3 rather
        // than a stock that came back for black.
        AppDriver.settle();
        assertEquals("库存：3件", AppDriver.text(sheet.getView(), R.id.stocksTv));
    }
}
