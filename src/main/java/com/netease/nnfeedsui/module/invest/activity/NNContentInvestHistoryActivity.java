/*
 * Shows the user's content-investment history as a profit header above three tabs (all, investing,
 * exited) in a pager with an indicator strip. onCreate reads the "source" and "status" extras.
 * setupContent then binds the view model's profit LiveData to the header, builds the pager and
 * indicator, picks the first tab from status, and wires the state view's retry to reload the
 * profit and every tab. The three fragment fields are shared by the pager adapter,
 * refreshFragments and the profit observer, and the adapter re-points them at the instances the
 * fragment manager actually holds. While the activity is attached to the window, a broadcast
 * receiver reloads all tabs on an invest-cancel action.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.data.model.NNContentProfit;
import com.netease.nnfeedsui.module.invest.fragment.NNMyContentInvestHistoryFragment;
import com.netease.nnfeedsui.module.invest.viewmodel.NNContentInvestHistoryViewModel;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNCommonTitleView;
import com.netease.nnfeedsui.widget.NNCustomViewpager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class NNContentInvestHistoryActivity extends BaseActivity {

    /**
     * Singleton holder for start; the static start at the end of the class delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Created in setupViewPager, then replaced in instantiateItem by whatever the fragment manager
     * returns, so after recreation these point at the restored fragments rather than unused new
     * ones.
     */
    private NNMyContentInvestHistoryFragment allFragment;
    private NNMyContentInvestHistoryFragment onInvestingFragment;
    private NNMyContentInvestHistoryFragment exitFragment;
    private NNContentInvestHistoryViewModel model;
    private String sourcePage;
    /**
     * Chooses the opening tab: -1 opens tab 2, 1 opens tab 1, and any other value, including a
     * missing extra read as 0, opens tab 0.
     */
    private Integer status;
    /**
     * Lazily created id-to-view memo used by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Tab labels in pager order; both the pager adapter and the navigator adapter take their
     * counts from this size, so it must stay in step with the three fragment switches.
     */
    private final List<String> tabTitles = CollectionsKt.mutableListOf(new String[]{"全部", "投资中", "已退出"});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupContent, which looks up views in this layout by id.
        setContentView(R.layout.nn_activity_content_invest_history);
        readIntentExtras();
        setupContent();
        ImmersiveUtils.setStatusBarTranslucent(this);
    }

    private final void readIntentExtras() {
        sourcePage = getIntent().getStringExtra("source");
        // An absent extra yields the default 0, which selects the first tab.
        status = getIntent().getIntExtra("status", 0);
    }

    @SuppressLint({"SetTextI18n"})
    private final void setupContent() {
        model = NNContentInvestHistoryViewModel.Companion.forActivity(this);
        NNContentInvestHistoryViewModel viewModel = model;
        // The load starts before the observer is attached; LiveData hands the latest value to an
        // observer once it becomes active, so an early result is not lost.
        viewModel.loadProfit();
        viewModel = model;
        viewModel.getProfitLiveData().observe((LifecycleOwner) this, new Observer() {
            @Override
            public void onChanged(Object o) {
                showProfit((NNContentProfit) o);
            }

            public final void showProfit(NNContentProfit profit) {
                // A null profit leaves the header text unchanged.
                if (profit != null) {
                    TextView currentProfitView = (TextView) _$_findCachedViewById(R.id.tv_my_current_profit);
                    currentProfitView.setText("￥" + InvestTextUtils.helper.formatTwoDecimals(profit.getCurrentProfit()));
                    TextView totalProfitView = (TextView) _$_findCachedViewById(R.id.tv_my_total_profit);
                    totalProfitView.setText("￥" + InvestTextUtils.helper.formatTwoDecimals(profit.getTotalProfit()));
                    // The empty state is hidden only once the all tab reports data; the null check
                    // covers a profit arriving before the fragments exist.
                    if (allFragment != null && allFragment.hasData()) {
                        hideEmptyState();
                    }
                }
            }
        });
        ((NNCommonTitleView) _$_findCachedViewById(R.id.title_view)).setRightTxtListener(RightTextClickListener.INSTANCE);
        // The pager needs its adapter before setCurrentItem below, and the indicator is bound to
        // it afterwards.
        setupViewPager();
        setupMagicIndicator();
        // Example: status -1 from start(ctx, -1, src) selects index 2, the exited tab, whose
        // fragment was created with -1.
        if (status != null && status.intValue() == -1) {
            ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).setCurrentItem(2);
        } else if (status != null && status.intValue() == 1) {
            ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).setCurrentItem(1);
        } else {
            ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).setCurrentItem(0);
        }
        // observeState drives the state view from the view model and runs ReloadAction when the
        // user retries.
        viewModel = model;
        NNCommonStateView stateView = (NNCommonStateView) _$_findCachedViewById(R.id.state_view);
        // Retry callback of the state view: reloads the profit and all tabs
        final class ReloadAction extends Lambda<Unit> implements Function0<Unit> {

            ReloadAction() {
                super(0);
            }

            /**
             * Retries reload both the header and all three tabs, because the state view covers the
             * whole page.
             */
            public final void retry() {
                model.loadProfit();
                refreshFragments();
            }

            @Override
            public Unit invoke() {
                retry();
                // Function0 must return Unit, so the call is wrapped here.
                return Unit.INSTANCE;
            }
        }

        viewModel.observeState((LifecycleOwner) this, stateView, new ReloadAction());
        trackPageExposure();
    }

    private final void trackPageExposure() {
        HashMap param = new HashMap();
        String source = sourcePage;
        if (source == null) {
            // A null source becomes an empty string so the event map never holds a null value.
            source = "";
        }
        param.put("sourcepage", source);
        EventTracker.trackEventWithMap("0230001", param);
    }

    private final void setupViewPager() {
        // The first argument repeats the status codes used for tab selection (0, 1, -1), the
        // second is the tab position, and every fragment receives the same pager.
        allFragment = NNMyContentInvestHistoryFragment.Companion.newInstance(0, 0, (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager));
        onInvestingFragment = NNMyContentInvestHistoryFragment.Companion.newInstance(1, 1, (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager));
        exitFragment = NNMyContentInvestHistoryFragment.Companion.newInstance(-1, 2, (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager));
        PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions outside 0 to 2 fall back to the all fragment.
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = allFragment;
                        break;
                    case 1:
                        fragment = onInvestingFragment;
                        break;
                    case 2:
                        fragment = exitFragment;
                        break;
                    default:
                        fragment = allFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may return a fragment already held by the fragment manager without calling
                // getItem, so the field is synced with what is really shown.
                Object item = super.instantiateItem(container, position);
                switch (position) {
                    case 0:
                        allFragment = (NNMyContentInvestHistoryFragment) item;
                        break;
                    case 1:
                        onInvestingFragment = (NNMyContentInvestHistoryFragment) item;
                        break;
                    case 2:
                        exitFragment = (NNMyContentInvestHistoryFragment) item;
                        break;
                    default:
                        break;
                }
                return item;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        };
        NNCustomViewpager viewPager = (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager);
        // The listener below and the first updateCurrentPage call keep the custom pager told which
        // page is current, starting from page 0 before any selection event fires.
        viewPager.setAdapter(pagerAdapter);
        ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).updateCurrentPage(position);
            }
        });
        ((NNCustomViewpager) _$_findCachedViewById(R.id.view_pager)).updateCurrentPage(0);
    }

    private final void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator((Context) this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return buildTabView(index);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator((Context) NNContentInvestHistoryActivity.this);
                indicator.setMode(2);
                indicator.setRoundRadius(ScreenUtil2.dp2px(1.5F));
                indicator.setLineHeight(ScreenUtil2.dp2px(3.0F));
                indicator.setLineWidth(ScreenUtil2.dp2px(10.0F));
                indicator.setColors(Color.parseColor("#5997ff"));
                return indicator;
            }
        });
        // Adjust mode spreads the three titles across the full width instead of scrolling them.
        commonNavigator.setAdjustMode(true);
        MagicIndicator magicIndicator = (MagicIndicator) _$_findCachedViewById(R.id.magic_indicator);
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolling and selection.
        ViewPagerHelper.bind((MagicIndicator) _$_findCachedViewById(R.id.magic_indicator), (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager));
    }

    private final ColorTransitionPagerTitleView buildTabView(final int position) {
        ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView((Context) this);
        view.setNormalColor(Color.parseColor("#999999"));
        view.setSelectedColor(Color.parseColor("#222222"));
        // The index comes from the navigator, which only asks for indexes below getCount, so it
        // stays inside tabTitles.
        view.setText((CharSequence) this.tabTitles.get(position));
        view.setTextSize(16.0F);
        // The same 19dp padding goes on top and bottom and sets the tab strip's height.
        Integer padding = Integer.valueOf(ScreenUtil2.dp2px(19.0F));
        view.setPadding(0, padding.intValue(), 0, padding.intValue());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                NNCustomViewpager viewPager = (NNCustomViewpager) _$_findCachedViewById(R.id.view_pager);
                // Moves the pager; the indicator follows through the ViewPagerHelper binding
                // rather than this click.
                viewPager.setCurrentItem(position);
            }
        });
        return view;
    }

    /**
     * Reloads every tab. It is called from the state-view retry and the broadcast receiver, and it
     * expects setupViewPager to have filled all three fields first.
     */
    public final void refreshFragments() {
        NNMyContentInvestHistoryFragment fragment = allFragment;
        fragment.reload();
        fragment = onInvestingFragment;
        fragment.reload();
        fragment = exitFragment;
        fragment.reload();
    }

    public final void showEmptyState() {
        NNCommonStateView stateView = (NNCommonStateView) _$_findCachedViewById(R.id.state_view);
        if (stateView != null) {
            // Shows the no-investment message; nothing happens if the layout lacks the state view.
            NNCommonStateView.showState$default(stateView, "还没有参与投资", null, null, null, 12, null);
        }
    }

    public final void hideEmptyState() {
        NNCommonStateView stateView = (NNCommonStateView) _$_findCachedViewById(R.id.state_view);
        if (stateView != null) {
            stateView.hide();
        }
    }

    /**
     * Any broadcast matching the filter registered in onAttachedToWindow reloads all three tabs.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFragments();
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.nnfeedsui.module.article.NNArticleFragment.INVESTCANCEL");
        // Highest priority, so for an ordered broadcast this receiver runs before lower-priority
        // ones.
        filter.setPriority(Integer.MAX_VALUE);
        // Registration is paired with unregistration in onDetachedFromWindow, so the receiver
        // lives only while the window is attached.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver(receiver);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit event is tracked on every finish, whatever path closes the page.
        EventTracker.trackEvent4("0230007");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, Integer status, String source) {
            if (context == null) {
                // A null context starts nothing and gives no error.
                return;
            }
            Intent i = new Intent();
            i.setClass(context, NNContentInvestHistoryActivity.class);
            i.putExtra("source", source);
            // Stored as a Serializable so a null status is allowed; onCreate reads it back with
            // getIntExtra, where null falls back to 0.
            i.putExtra("status", (Serializable) status);
            if (!(context instanceof Activity)) {
                // A context that is not an activity can only start an activity with NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }
    }

    /**
     * Memoizes findViewById per id. A lookup that returned null is stored, but reading null back
     * triggers a fresh findViewById next time.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void start(Context context, Integer status, String source) {
        // Static entry point that delegates to the companion.
        Companion.start(context, status, source);
    }
}
