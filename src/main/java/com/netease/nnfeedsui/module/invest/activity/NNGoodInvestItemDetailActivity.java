/*
 * Shows one of the user's goods investments on the shared invest detail screen. When the base asks
 * for a data callback, the activity observes the detail view model with it and then either
 * converts the record passed in the intent or fetches the user's goods invest history and picks
 * the matching record. The chosen record is kept in investInfo, which the detail bar needs to open
 * the lottery page; until a record is found the bar does nothing.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistory;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistoryWrapper;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;
import com.netease.nnfeedsui.module.invest.viewmodel.NNItemInvestDetailViewModel;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.HashMap;

/**
 * Detail of one goods investment of the user. Opened from the user's goods invest history with
 * the record, or from a notification with the goods id and period, in which case the record is
 * looked up in the user's goods invest history.
 */
public final class NNGoodInvestItemDetailActivity extends NNBaseInvestItemDetailActivity {
    public static final Companion Companion = new Companion();

    /**
     * Null until a record comes from the intent or the history lookup; it stays null if the lookup
     * finds no match or fails.
     */
    private NNGoodsInvestHistory investInfo;
    private NNItemInvestDetailViewModel viewModel;
    private HashMap<Integer, View> viewCache;

    public static void start(Context context, String period, String goodsId, String source) {
        // The goods id is required but the period is not: with a null period the lookup takes the
        // first record of that goods.
        if (context == null || goodsId == null || goodsId.length() == 0) {
            return;
        }
        Intent intent = new Intent(context, NNGoodInvestItemDetailActivity.class);
        intent.putExtra("period", period);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Passes the whole record, so the screen can show it without a request.
         */
        public final void start(Context context, NNGoodsInvestHistory item) {
            Intent intent = new Intent(context, NNGoodInvestItemDetailActivity.class);
            intent.putExtra("invest_info", item);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void setInvestInfoCallback(Function1<? super InvestItemData, Unit> onDataChange) {
        viewModel = NNItemInvestDetailViewModel.Companion.get(this);
        viewModel.getInvestDetailLiveData().observe((LifecycleOwner) this, new DataChangeObserver(onDataChange));
        investInfo = (NNGoodsInvestHistory) getIntent().getSerializableExtra("invest_info");
        if (investInfo != null) {
            viewModel.getInvestDetailLiveData().setValue(viewModel.toUiModel(investInfo));
        } else {
            findRecord(getIntent().getStringExtra("goods_id"), getIntent().getStringExtra("period"));
        }
    }

    /**
     * Fetches the user's goods invest history in one request, with 0 and the configured page size,
     * and takes the first record whose product id equals goodsId and whose period equals period,
     * or any period when period is null; records that request does not return are never matched.
     * No match leaves the page empty and investInfo null; a failure shows the error's message as a
     * toast.
     */
    private void findRecord(final String goodsId, final String period) {
        Function1<NNGoodsInvestHistoryWrapper, Unit> onHistory = new Function1<NNGoodsInvestHistoryWrapper, Unit>() {
            @Override
            public Unit invoke(NNGoodsInvestHistoryWrapper wrapper) {
                if (wrapper.getList() != null) {
                    for (NNGoodsInvestHistory record : wrapper.getList()) {
                        // Example: goodsId "g1" with a null period matches the first g1 record in
                        // list order; with period "3" only a g1 record of period 3 matches.
                        if (record.getProductId().equals(goodsId) && (period == null || period.equals(record.getPeriod()))) {
                            investInfo = record;
                            viewModel.getInvestDetailLiveData().setValue(viewModel.toUiModel(record));
                            break;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        };
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                ToastUtils.showToast(it.getMessage());
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getMyGoodsInvestInfo$default(NNServerApi.get(),
                0, FeedsConfig.investPageSize, null, 4, null), onError, null, onHistory, 2, null);
    }

    @Override
    public void onDetailBarClick() {
        // Without a record there is no product id or period to open, so the tap is ignored.
        if (investInfo != null) {
            NNLotteryDetailActivity.Companion.startWithGoods(this, investInfo.getProductId(), investInfo.getPeriod(), null);
        }
    }

    @Override
    public View findCachedView(int id) {
        // Views are looked up once per id and kept; the map is made on first use.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored too, but it reads back as null, so a missing view is looked up
        // again on each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
