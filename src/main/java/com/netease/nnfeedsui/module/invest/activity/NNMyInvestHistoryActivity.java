/*
 * Shows the user's investment history as two tabs, goods draws and game draws, in a swipeable
 * pager with a title indicator above it and a total-profit figure at the top. onCreate first
 * stores the optional "type" extra and then runs setupViewModel. setupViewModel requests the total
 * profit, observes it, builds the pager and then the indicator. Last, it schedules a 50 ms timer
 * that selects the tab named by "type". Every method reaches its views through findViewCached,
 * which shares one id-to-view map. Callers start the screen through the static start methods or
 * Launcher, which put "type" into the intent.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.game.ui.fragment.GCMyGamesInvestHistoryFragment;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.module.goods.activity.NNMyGoodsInvestHistoryFragment;
import com.netease.nnfeedsui.module.invest.viewmodel.NNHistoryInvestViewModel;
import com.netease.nnfeedsui.widget.NNCustomViewpager;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 我的投资记录
 */
public final class NNMyInvestHistoryActivity extends BaseActivity {

    /**
     * Tab order and count come from this list: both adapters return its size, and position 0
     * (goods) and 1 (game) must match the cases in getItem and the tab switch.
     */
    private final List<String> titles = CollectionsKt.listOf("商品抽奖", "游戏抽奖");
    /**
     * Holds the intent's "type" extra, or null when the screen is started without it; the delayed
     * switch maps "game" to tab 1 and null, "commodity" or any other value to tab 0.
     */
    private String type;

    private NNHistoryInvestViewModel viewModel;

    private NNMyGoodsInvestHistoryFragment goodsFragment;

    private GCMyGamesInvestHistoryFragment gameFragment;

    /**
     * Kept in a field so onDestroy can cancel the pending tab switch.
     */
    private Timer switchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_invest_history);
        ImmersiveUtils.setStatusBarTranslucent(this);

        // type must be set before setupViewModel schedules the task that reads it.
        readTypeFromIntent();
        setupViewModel();
    }

    private void readTypeFromIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
    }

    private void setupViewModel() {
        viewModel = NNHistoryInvestViewModel.Companion.forActivity((FragmentActivity) this);

        // 空回调
        viewModel.loadTotalProfit(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        });
        // A null value shows "￥0.00"; otherwise the value goes through formatTwoDecimals behind a
        // yen sign.
        viewModel.getTotalProfitLiveData().observe(this, (Double value) -> {
            TextView textView = (TextView) findViewCached(R.id.tv_my_total_profit);
            textView.setText(value != null ? ("￥" + InvestTextUtils.helper.formatTwoDecimals(value.doubleValue())) : "￥0.00");
        });

        // The pager needs its adapter before setupIndicator binds the indicator to it.
        setupViewPager();
        setupIndicator();
        // 延迟切换到 intent 指定的页面
        switchTimer = new Timer();
        // Timer runs the task on its own background thread, so the page change is posted with
        // runOnUiThread to touch the ViewPager on the main thread.
        switchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String str = NNMyInvestHistoryActivity.this.type;
                        if (str == null) {
                            NNCustomViewpager viewPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
                            if (viewPager != null) {
                                viewPager.setCurrentItem(0);
                            }
                            return;
                        }
                        // Example: start(context, "game") reaches this switch with "game" and
                        // opens tab 1.
                        switch (str) {
                            case "commodity": {
                                NNCustomViewpager viewPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(0);
                                }
                                return;
                            }

                            case "game": {
                                NNCustomViewpager viewPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(1);
                                }
                                return;
                            }

                            default: {
                                NNCustomViewpager viewPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(0);
                                }
                                return;
                            }
                        }
                    }
                });
            }
        }, 50L);
    }

    private void setupViewPager() {
        // Both fragments are built once, with ids 1 and 2 and a reference to the pager, and
        // getItem returns these same instances.
        goodsFragment = NNMyGoodsInvestHistoryFragment.Companion.newInstance(1, (NNCustomViewpager) findViewCached(R.id.view_pager));
        NNCustomViewpager view_pager = ((NNCustomViewpager) findViewCached(R.id.view_pager));
        gameFragment = GCMyGamesInvestHistoryFragment.companion.newInstance(2, view_pager);
        PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                Fragment fragment;
                switch (i) {
                    case 0: {
                        EventTracker.trackEventWithParams("1050003");
                        fragment = goodsFragment;
                        break;
                    }
                    case 1: {
                        EventTracker.trackEventWithParams("1050002");
                        fragment = gameFragment;
                        break;
                    }
                    default: {
                        EventTracker.trackEventWithParams("1050003");
                        fragment = goodsFragment;
                        break;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Kept equal to the title count so that pages and tabs line up.
                return titles.size();
            }
        };

        NNCustomViewpager adapterPager = ((NNCustomViewpager) findViewCached(R.id.view_pager));
        adapterPager.setAdapter(adapter);

        NNCustomViewpager listenerPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
        // Each selection, by swipe or by tab tap, is passed to updateCurrentPage. The call just
        // below seeds page 0, because onPageSelected does not fire for the initial page.
        listenerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                ((NNCustomViewpager) findViewCached(R.id.view_pager)).updateCurrentPage(i);
            }
        });
        ((NNCustomViewpager) findViewCached(R.id.view_pager)).updateCurrentPage(0);
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                return createTitleView(i);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator bar is 10 dp wide and 3 dp tall, with 1.5 dp corner radius; each
                // size is converted to pixels with dp2px.
                LinePagerIndicator indicator = new LinePagerIndicator(NNMyInvestHistoryActivity.this);
                indicator.setMode(2);
                indicator.setRoundRadius(ScreenUtil2.dp2px(1.5f));
                indicator.setLineHeight(ScreenUtil2.dp2px(3f));
                indicator.setLineWidth(ScreenUtil2.dp2px(10f));
                indicator.setColors(Color.parseColor("#5997ff"));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        MagicIndicator magicIndicator = (MagicIndicator) findViewCached(R.id.magic_indicator);
        magicIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection events to the indicator so it follows swipes as
        // well as taps.
        ViewPagerHelper.bind((MagicIndicator) findViewCached(R.id.magic_indicator), (NNCustomViewpager) findViewCached(R.id.view_pager));
    }

    /**
     * index is captured by the click listener. A tap sets the pager item and also calls
     * updateCurrentPage directly, along with the onPageSelected path.
     */
    private ColorTransitionPagerTitleView createTitleView(final int index) {
        ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(NNMyInvestHistoryActivity.this);
        pagerTitleView.setNormalColor(Color.parseColor("#999999"));
        pagerTitleView.setSelectedColor(Color.parseColor("#222222"));
        pagerTitleView.setText(titles.get(index));
        pagerTitleView.setTextSize(16f);
        // 19 dp of padding above and below the title, none at the sides.
        int padding = ScreenUtil2.dp2px(19f);
        pagerTitleView.setPadding(0, padding, 0, padding);
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NNCustomViewpager viewPager = (NNCustomViewpager) findViewCached(R.id.view_pager);
                viewPager.setCurrentItem(index);
                ((NNCustomViewpager) findViewCached(R.id.view_pager)).updateCurrentPage(index);
            }
        });
        return pagerTitleView;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a switch task that has not run yet from touching the views after
        // destroy. Nulling the field makes a repeated call do nothing.
        if (switchTimer != null) {
            switchTimer.cancel();
            switchTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The tracking event is sent after the default back handling has run.
        EventTracker.trackEventWithParams("1050007");
    }

    public static final Launcher launcher = new Launcher();

    /**
     * Private constructor plus the static launcher field give a single instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * A null context starts nothing. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which
         * Android requires when starting an activity from outside an activity. str may be null.
         */
        public final void start(Context context, String str) {
            if (context != null) {
                Intent intent = new Intent();
                intent.setClass(context, NNMyInvestHistoryActivity.class);
                intent.putExtra("type", str);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        /**
         * When bit 2 of i is set, str is replaced with null before delegating; obj is not read.
         * Example: i = 2 gives start(context, null).
         */
        public static void start$default(Launcher launcher, Context context, String str, int i, Object obj) {
            if ((i & 2) != 0) {
                str = null;
            }
            launcher.start(context, str);
        }
    }

    /**
     * Keyed by view id; it stays null until the first lookup.
     */
    private HashMap _$_findViewCache;

    /**
     * On a miss it calls findViewById and stores the result. A null result is stored too, but get
     * returns null for it, so the next call queries findViewById again.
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

    // Static forms of the companion members, for the Kotlin callers.
    public static void start(Context context) {
        // Mask 2 makes start$default pass a null type, so the screen opens on tab 0.
        Launcher.start$default(launcher, context, null, 2, null);
    }

    public static void start(Context context, String str) {
        launcher.start(context, str);
    }
}
