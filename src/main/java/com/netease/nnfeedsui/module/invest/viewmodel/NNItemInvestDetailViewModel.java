/*
 * Turns either a news item's invest period or one goods invest record into the InvestItemData the
 * detail page draws, published through a single LiveData. For a news period, loadContentInvest
 * fetches the period, keeps an NNArticleInvestInfo built from it for the lottery page, and posts
 * the converted record. A goods record is converted directly by the caller through toUiModel. Both
 * conversions fill the same fields from different sources.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNArticleInvestInfo;
import com.netease.nnfeedsui.data.model.NNContentInvestDetail;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistory;
import com.netease.nnfeedsui.data.model.NNInvestInfo;
import com.netease.nnfeedsui.data.model.NNMyInvestItem;
import com.netease.nnfeedsui.data.model.NNUserInvestRecord;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;
import com.netease.nnfeedsui.util.RxExtensionsKt;

/**
 * Data of an invest item's detail page: one invest period of a news item, or one goods invest
 * record, turned into the page's InvestItemData.
 */
public final class NNItemInvestDetailViewModel extends ViewModel {
    public static final Companion Companion = new Companion();

    private final MutableLiveData<InvestItemData> investDetailLiveData = new MutableLiveData<>();
    /**
     * Null until loadContentInvest succeeds; later loads replace it.
     */
    private NNArticleInvestInfo articleInvestInfo;

    public final MutableLiveData<InvestItemData> getInvestDetailLiveData() {
        return investDetailLiveData;
    }

    /**
     * The news item's invest info of the loaded period, for its lottery page.
     */
    public final NNArticleInvestInfo getArticleInvestInfo() {
        return articleInvestInfo;
    }

    public final void loadContentInvest(String period) {
        Function1<NNContentInvestDetail, Unit> onDetail = new Function1<NNContentInvestDetail, Unit>() {
            @Override
            public Unit invoke(NNContentInvestDetail detail) {
                // The read count is narrowed to int by the cast; the last two values are the same
                // fixed 0 and null for every period.
                articleInvestInfo = new NNArticleInvestInfo(detail.getPubInvestInfo(), (int) detail.getReadNum(), detail.getEstimateYield(),
                        detail.getMyInvestInfo(), detail.getSurplusInvestToken(), 0, null);
                // postValue lets the result arrive off the main thread.
                investDetailLiveData.postValue(toUiModel(new NNMyInvestItem(detail.getPubInvestInfo(), detail.getMyInvestInfo())));
                return Unit.INSTANCE;
            }
        };
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                // A failed load only shows a toast; the LiveData and the kept info stay as they
                // were.
                ToastUtils.showToast(it.getMessage());
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().getInvestPeriod(period), onError, null, onDetail, 2, null);
    }

    /**
     * A news item's period: the article's cover and title, with the user's own record.
     */
    public final InvestItemData toUiModel(NNMyInvestItem item) {
        NNInvestInfo info = item.getPubInvestInfo();
        NNUserInvestRecord mine = item.getMyInvestInfo();
        // With no record of the user's own, profit is null, tax is 0.0, and the amount and time
        // come from the period's public info; a null period shows as an empty string.
        return new InvestItemData(info.getItemType(), info.getSettledTime(), info.getPeriod() != null ? info.getPeriod() : "",
                info.getStatus(), info.getProfitPool(), mine != null ? mine.getMyProfit() : null, info.getInvestPersonNum(),
                (int) info.getTotalSalesOrReadNum(), mine != null ? mine.getInvestAmount() : info.getInvestAmount(),
                DateFormatUtils.formatDateTime(mine != null ? mine.getCreateTime() : info.getCreateTime()),
                mine != null ? mine.getTax() : 0.0, info.getItemUrl(), info.getItemName(), info.getItemId(), 4, false);
    }

    /**
     * A goods invest record: the goods picture on a board, with the record's amounts.
     */
    public final InvestItemData toUiModel(NNGoodsInvestHistory item) {
        // Tax is the rate times the hit amount, for example 0.2 × 50 = 10.0; counts and amounts
        // are narrowed to int by cast.
        return new InvestItemData(1, item.getSettledTime(), item.getPeriod(), item.getStatus(), item.getProfitPool(),
                item.getMyProfit(), (int) item.getInvestUserNum(), (int) item.getItemInvestAmount(), (int) item.getInvestAmount(),
                DateFormatUtils.formatDateTime(item.getApplyTime()), item.getTaxRate() * item.getHitAmount(), item.getListPicUrl(),
                item.getName(), item.getProductId(), 4, true);
    }

    public static final class Companion {
        private Companion() {
        }

        public final NNItemInvestDetailViewModel get(FragmentActivity activity) {
            // Scoped to the activity, so the activity and its fragments get the same instance.
            return ViewModelProviders.of(activity).get(NNItemInvestDetailViewModel.class);
        }
    }
}
