/*
 * Shows the detail of one content investment by filling in the hooks of its base activity:
 * setInvestInfoCallback, onDetailBarClick and findCachedView. Data either arrives as a serialized
 * NNMyInvestItem under "invest_info", which is converted and posted straight into the view model's
 * LiveData, or is loaded by period while a loading dialog shows. In both cases DataChangeObserver
 * passes each non-null value to the base callback and closes the dialog. A detail-bar click reads
 * the current LiveData value to open the lottery detail page.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.netease.bima.dialog.DialogMaker;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.data.model.NNMyInvestItem;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;
import com.netease.nnfeedsui.module.invest.viewmodel.NNItemInvestDetailViewModel;

import java.io.Serializable;
import java.util.HashMap;

public final class NNContentInvestItemDetailActivity extends NNBaseInvestItemDetailActivity {

    private String period;
    private String source;
    private NNItemInvestDetailViewModel viewModel;
    private NNMyInvestItem investInfo;
    private HashMap _$_findViewCache;

    public static final Companion companion = new Companion(null);

    /**
     * Static form of the companion's start.
     */
    public static final void start(Context context, String period, String source) {
        companion.start(context, period, source);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String period, String source) {
            // A null context or a null or empty period starts nothing, since the period is the key
            // for loading the investment.
            if (context == null || period == null || period.length() == 0) {
                return;
            }
            Intent i = new Intent();
            i.setClass(context, NNContentInvestItemDetailActivity.class);
            i.putExtra("period", period);
            i.putExtra("source", source);
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }
    }

    @Override
    public void setInvestInfoCallback(Function1<? super InvestItemData, Unit> onDataChange) {
        // Extras are read here, so investInfo and period are set before the branch below chooses a
        // data source.
        readIntentExtras();
        viewModel = NNItemInvestDetailViewModel.Companion.get((FragmentActivity) this);
        NNItemInvestDetailViewModel model;
        if (investInfo != null) {
            model = viewModel;
            MutableLiveData<InvestItemData> liveData = model.getInvestDetailLiveData();
            model = viewModel;
            NNMyInvestItem item = investInfo;
            // postValue delivers later on the main thread; the observer attached below still
            // receives it because LiveData keeps the latest value.
            liveData.postValue(model.toUiModel(item));
        } else {
            // Closed by DataChangeObserver once a non-null value arrives; a load that yields no
            // value leaves it showing.
            DialogMaker.showDefaultLoading((Context) this);
            model = viewModel;
            model.loadContentInvest(period);
        }
        model = viewModel;
        model.getInvestDetailLiveData().observe((LifecycleOwner) this, new DataChangeObserver(onDataChange));
    }

    private final void readIntentExtras() {
        Serializable extra = getIntent().getSerializableExtra("invest_info");
        // A missing extra, or one of another type, counts as absent and sends
        // setInvestInfoCallback down the load-by-period path.
        if (!(extra instanceof NNMyInvestItem)) {
            extra = null;
        }
        investInfo = (NNMyInvestItem) extra;
        period = getIntent().getStringExtra("period");
        source = getIntent().getStringExtra("source");
    }

    @Override
    public void onDetailBarClick() {
        NNItemInvestDetailViewModel model = viewModel;
        InvestItemData data = model.getInvestDetailLiveData().getValue();
        // Until data has arrived the click does nothing at all, not even tracking.
        if (data != null) {
            EventTracker.trackMyInvestContentClick(data.getPeriod());
            model = viewModel;
            // Without the article invest info only the click event is tracked and no page opens.
            if (model.getArticleInvestInfo() != null) {
                model = viewModel;
                NNLotteryDetailActivity.Companion.startWithInvest((Context) this, data.getPeriod(), model.getArticleInvestInfo());
            }
        }
    }

    @Override
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
