/*
 * Supplies one game investment record to the base invest-item detail screen. When the base class
 * passes its data callback, the activity reads "invest_id" from the intent and starts the load in
 * the view model. It then converts each non-null LiveData value into InvestItemData for that
 * callback. The same LiveData value backs the detail bar click, which routes to the game's web
 * URL.
 */
package com.netease.game.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.ui.viewmodel.GCGameInvestDetailViewModel;
import com.netease.nnfeedsui.module.invest.activity.NNBaseInvestItemDetailActivity;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;
import com.netease.nnfeedsui.util.EventTracker;

import java.util.Calendar;
import java.util.HashMap;

public final class GCGameInvestHistoryDetailActivity extends NNBaseInvestItemDetailActivity {


    private GCGameInvestDetailViewModel viewModel;
    /**
     * Long id from the intent; 0 when the extra is absent.
     */
    private long investId;
    private HashMap viewCache;

    @Override
    public void setInvestInfoCallback(final Function1<? super InvestItemData, Unit> onDataChange) {
        // Must run before loadInvestDetail, otherwise the load uses the default id 0.
        readIntentArgs();

        viewModel = ViewModelProviders.of(this).get(GCGameInvestDetailViewModel.class);
        viewModel.loadInvestDetail(investId);

        LiveData<GCGameInvestHistory> liveData = viewModel.getInvestLiveData();
        // Observed with this activity as lifecycle owner, so values arrive only while it is
        // started, and the observer is removed on destroy.
        liveData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object t) {
                onHistoryChanged((GCGameInvestHistory) t);
            }

            public final void onHistoryChanged(GCGameInvestHistory it) {
                // Null values are skipped and the callback is not called.
                if (it != null) {
                    onDataChange.invoke(toInvestItem(it));
                }
            }
        });
    }

    public final InvestItemData toInvestItem(GCGameInvestHistory investInfo) {
        // Runs on every conversion, so the event is logged again on each LiveData change.
        EventTracker.trackEventWithParams("1060001", new String[]{"acctype", "game"}, new String[]{"activity", investInfo.getGameName()},
                new String[]{"period", investInfo.getPriority()}, new String[]{"actstatus", String.valueOf(investInfo.getStatus())});

        Calendar calendar = DateFormatUtils.parseCalendar(investInfo.getAwardTime());
        // The award time, parsed into a Calendar, becomes the item's time in milliseconds.
        long timeInMillis = calendar.getTimeInMillis();

        // Game name and short description joined by one space; for example "Name" and "desc" give
        // "Name desc".
        String remark = investInfo.getGameName() + " " + investInfo.getMiniDesc();

        return new InvestItemData(2, timeInMillis, investInfo.getPriority(), investInfo.getStatus(), investInfo.getPool(),
                investInfo.getLuckyAwardAmount(), investInfo.getAttendCount(), investInfo.getGameInvestAmount(), investInfo.getInvestAmount(), investInfo.getOrderCreateTime(),
                investInfo.getTaxPerHitAmount(), investInfo.getIcon(), remark, "", 9, false);
    }

    @Override
    public void onDetailBarClick() {
        // Null until the first load completes, so an early click neither routes nor logs.
        GCGameInvestHistory bean = viewModel.getInvestLiveData().getValue();
        if (bean != null) {
            UriRouter.getInstance().route(this, bean.getGameCenterWebViewUrl());
            EventTracker.trackEventWithParams("1060002", new String[]{"acctype", "game"}, new String[]{"activity", bean.getGameName()});
        }
    }

    private void readIntentArgs() {
        investId = getIntent().getLongExtra("invest_id", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.trackEventWithParams("1060003");
    }

    @Override
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = ((View) viewCache.get(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
            return view;
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context from, long investId) {
            Intent intent = new Intent();
            intent.setClass(from, GCGameInvestHistoryDetailActivity.class);
            intent.putExtra("invest_id", investId);
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
    }

    public static final Companion Companion = new Companion();

    }
