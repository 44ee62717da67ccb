/*
 * Builds the today's-invest screen: a goods recommendation layout and a games recommendation
 * layout inside a nested scroll view. setupListeners wires the back and more buttons, the goods
 * list observer, the games callback and an idle-scroll watcher that reports goods exposure.
 * Results from the two sections meet in loadedFlags. An empty or null goods list sets bit 1, and
 * any games callback sets bit 2. When both bits are set, the no-activity state view is shown and
 * the more view is hidden. A non-empty goods list does not set bit 1; it triggers the novice-guide
 * check instead.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.LogUtil2;
import com.netease.game.ui.view.GCGamesRecLayout;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.NoviceUtils;
import com.netease.nnfeedsui.data.model.NNAppConfig;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.invest.viewmodel.NNTodayInvestViewModel;
import com.netease.nnfeedsui.module.noviceguide.NNNoviceGuideDialog;
import com.netease.nnfeedsui.module.picsets.NNInvestMoreBtnActionDialog;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNGoodsRecLayout;
import com.netease.nnfeedsui.widget.NNMoreButton;
import com.netease.nnfeedsui.widget.ScrollIdleWatcher;

import java.util.HashMap;
import java.util.List;

public final class NNTodayInvestActivity extends BaseActivity {

    private NNTodayInvestViewModel viewModel;

    /**
     * goodsFlag and gamesFlag are distinct bits, so OR-ing them into loadedFlags records each
     * section on its own.
     */
    private final int goodsFlag = 1;

    private final int gamesFlag = 2;

    /**
     * Starts at 0; bits are only ever added, never cleared.
     */
    private int loadedFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_today_invest);
        setupViews();
        setupListeners();
    }

    private void setupViews() {
    }

    private final void setupListeners() {
        viewModel = NNTodayInvestViewModel.factory.get(this);
        // Paired with the event sent in onDestroy, once per screen instance.
        EventTracker.trackEvent("0080009");
        TextView iv_back = ((TextView) findViewCached(R.id.iv_back));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
                EventTracker.trackEventWithParams("1000004");
            }
        });

        NNMoreButton btn_more = ((NNMoreButton) findViewCached(R.id.btn_more));
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NNInvestMoreBtnActionDialog.Companion.show(NNTodayInvestActivity.this);
                EventTracker.trackMoreClick();
            }
        });

        NNGoodsRecLayout tv_goods_invest = ((NNGoodsRecLayout) findViewCached(R.id.tv_goods_invest));
        // Only a null or empty list counts toward the empty state. Any goods at all lead to the
        // novice-guide check instead.
        tv_goods_invest.getGoodsList().observe(this, (List<NNInvestableGoods> it) -> {
            if (it == null || it.isEmpty()) {
                markLoaded(goodsFlag);
            } else {
                showNoviceGuide();
            }
        });

        GCGamesRecLayout gameRecLayout = (GCGamesRecLayout) findViewCached(R.id.tv_games_invest);
        // Each invocation sets the games bit, whatever Boolean it receives.
        gameRecLayout.setTodayActivityListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                onResult(bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void onResult(boolean success) {
                markLoaded(gamesFlag);
            }
        });

        // Every scroll change restarts the watcher. Its onScrollEnd then asks the goods layout to
        // report exposure, so exposure is reported once scrolling settles, not on every scroll
        // change.
        ScrollIdleWatcher watcher = new ScrollIdleWatcher((NestedScrollView) findViewCached(R.id.nested_scroll_view));
        NestedScrollView nested_scroll_view = (NestedScrollView) findViewCached(R.id.nested_scroll_view);
        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView v, int i, int i1, int i2, int i3) {
                watcher.start();
            }
        });
        watcher.setListener(new ScrollIdleWatcher.ScrollStateListener() {
            @Override
            public void onScrollEnd() {
                NNGoodsRecLayout tv_goods_invest = ((NNGoodsRecLayout) findViewCached(R.id.tv_goods_invest));
                if (tv_goods_invest != null) {
                    tv_goods_invest.trackExposure();
                }
            }

            @Override
            public void onScrollStart() {
                LogUtil2.verbose("WQW", "START");
            }
        });

    }

    /**
     * Shows the load-error state with the given toast text and uses onBtnClick as the button
     * action.
     */
    public final void showErrorState(String toast, Function0<Unit> onBtnClick) {
        NNCommonStateView.showLoadError$default(((NNCommonStateView) findViewCached(R.id.state_view)), onBtnClick, toast, null, null, 12, null);
    }

    public final void hideStateView() {
        ((NNCommonStateView) findViewCached(R.id.state_view)).hide();
    }

    public final int getGoodsFlag() {
        return this.goodsFlag;
    }

    public final int getGamesFlag() {
        return this.gamesFlag;
    }

    // 商品和游戏都没有内容时显示空状态
    private final void markLoaded(int currentFlag) {
        // Example: empty goods gives 0 | 1 = 1; the games callback then gives 1 | 2 = 3, which
        // equals gamesFlag | goodsFlag, so the empty state appears. A repeated mark leaves the
        // value unchanged.
        loadedFlags |= currentFlag;
        if (loadedFlags == (gamesFlag | goodsFlag)) {
            NNCommonStateView no_ativity_state_view = (NNCommonStateView) findViewCached(R.id.no_ativity_state_view);
            no_ativity_state_view.setVisibility(View.VISIBLE);
            TextView nn_more_view = (TextView) findViewCached(R.id.nn_more_view);
            nn_more_view.setVisibility(View.GONE);
        }
    }

    private final void showNoviceGuide() {
        // The config arrives in a callback. A null config, or one whose todayInvestHasShowNovice
        // is false, shows the guide dialog.
        NoviceUtils.helper.loadConfig(new Function1<NNAppConfig, Unit>() {
            @Override
            public Unit invoke(NNAppConfig appConfig) {
                onResult(appConfig);
                return Unit.INSTANCE;
            }

            public final void onResult(final NNAppConfig config) {
                if (config == null || !config.getTodayInvestHasShowNovice()) {
                    NNNoviceGuideDialog.Companion.show(NNTodayInvestActivity.this, null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.trackEvent("0080010");
    }

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * A null context starts nothing. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK so the
         * start is allowed outside an activity.
         */
        public final void start(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, NNTodayInvestActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private HashMap _$_findViewCache;

    /**
     * Same lookup-and-store cache as in the history screen: a miss calls findViewById, and stored
     * nulls are looked up again on the next call.
     */
    public View findViewCached(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
