/*
 * Fills an investment detail screen from one InvestItemData. In onCreate the activity sets its
 * layout and hands a callback to the subclass through setInvestInfoCallback; when the subclass
 * passes data to that callback, showInvestInfo fills the header for the item's status and then the
 * shared info rows. While an item waits for its award, a CountDownTimer feeds remaining
 * milliseconds to updateWaitCountdown, and that timer is cancelled when it is replaced or in
 * onDestroy. All view lookups go through findCachedView, which looks up each id once per activity.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.CountDownUtil;
import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.util.NNImageLoader;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 仅处理 "投资详情" 部分的 View 更新.
 */
public abstract class NNBaseInvestItemDetailActivity extends BaseActivity {
    /**
     * Map from view id to the View found for it; it is created on the first findCachedView call
     * and never cleared, so it only holds views of the one layout set in onCreate.
     */
    private HashMap _$_findViewCache;
    /**
     * The single live award countdown, or null before any waiting item is shown; showInvestInfo
     * replaces it and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Static entry that the countdown callback inside showInvestInfo uses to reach the private
     * updateWaitCountdown.
     */
    public static final void access$updateWaitCountdown(NNBaseInvestItemDetailActivity activity, long millis) {
        activity.updateWaitCountdown(millis);
    }

    /**
     * Called by the click listener that showInvestInfo puts on the detail bar; the subclass
     * decides what the tap does.
     */
    public abstract void onDetailBarClick();

    /**
     * The subclass keeps this callback and calls it with loaded data; each call redraws the screen
     * through showInvestInfo, so it may be called more than once.
     */
    public abstract void setInvestInfoCallback(Function1<? super InvestItemData, Unit> f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the callback is registered, because any data it delivers
        // is drawn with findViewById lookups that need these views.
        setContentView(R.layout.nn_activity_invest_history_detail);
        ImmersiveUtils.setStatusBarTranslucent((Activity) this);

        // Arity-1 function object that casts its argument to InvestItemData and forwards it to
        // showInvestInfo on the enclosing activity.
        final class InvestInfoCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                onInvestInfoLoaded((InvestItemData) value);
                return Unit.INSTANCE;
            }

            public final void onInvestInfoLoaded(InvestItemData it) {
                // A null item throws here, before any view is touched.
                Intrinsics.checkParameterIsNotNull(it, "it");
                NNBaseInvestItemDetailActivity.this.showInvestInfo(it);
            }

            InvestInfoCallback() {
                super(1);
            }
        }
        setInvestInfoCallback((Function1) new InvestInfoCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so updateWaitCountdown is not called on a destroyed
        // activity; if no waiting item was ever shown the field is null and nothing happens.
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Status picks the header: 0 to 2 shows the waiting state with a live countdown, 3 or 4 shows
     * success or failure from myProfit, and any other value leaves the header views as they were.
     * The icon, content, click bar and stats rows are filled for every status.
     */
    protected final void showInvestInfo(InvestItemData investInfo) {
        Intrinsics.checkParameterIsNotNull(investInfo, "investInfo");
        TextView textView;
        int status = investInfo.getStatus();
        // For example, status 5 or -1 passes this test but fails the next one, so only the shared
        // section below runs.
        if (status < 0 || 2 < status) {
            if (status == 3 || status == 4) {
                // 投资完成
                if (investInfo.getMyProfit() != null && investInfo.getMyProfit() > 0.0D) {
                    // Reached only when myProfit is non-null and above zero; the same "￥" plus
                    // two-decimal text goes both to the header and to the profit row, which is
                    // shown in the success color.
                    String profitText = "￥" + InvestTextUtils.helper.formatTwoDecimals(investInfo.getMyProfit().doubleValue());
                    textView = (TextView) this.findCachedView(R.id.invest_title);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title");
                    textView.setText((CharSequence) this.getString(R.string.nn_invest_succ));
                    textView = (TextView) this.findCachedView(R.id.invest_title_my_profit);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_my_profit");
                    textView.setVisibility(View.VISIBLE);
                    textView = (TextView) this.findCachedView(R.id.invest_title_my_profit);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_my_profit");
                    textView.setText((CharSequence) profitText);
                    textView = (TextView) this.findCachedView(R.id.invest_title_des);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_des");
                    textView.setText((CharSequence) this.getString(R.string.nn_invest_succ_des));
                    textView = (TextView) this.findCachedView(R.id.invest_my_profit);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_my_profit");
                    textView.setText((CharSequence) profitText);
                    ((TextView) this.findCachedView(R.id.invest_my_profit)).setTextColor(this.getResources().getColor(R.color.nn_color_5f83));
                } else {
                    // A null, zero or negative profit takes this path: the failure title, a hidden
                    // header profit and a fixed zero amount in grey.
                    textView = (TextView) this.findCachedView(R.id.invest_title);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title");
                    textView.setText((CharSequence) this.getString(R.string.nn_invest_fail));
                    textView = (TextView) this.findCachedView(R.id.invest_title_my_profit);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_my_profit");
                    textView.setVisibility(View.GONE);
                    textView = (TextView) this.findCachedView(R.id.invest_title_des);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_des");
                    textView.setText((CharSequence) this.getString(R.string.nn_invest_fail_des));
                    textView = (TextView) this.findCachedView(R.id.invest_my_profit);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "invest_my_profit");
                    textView.setText((CharSequence) "￥0.00");
                    ((TextView) this.findCachedView(R.id.invest_my_profit)).setTextColor(this.getResources().getColor(R.color.nn_color_9999));
                }
            }
        } else {
            // 待开奖
            textView = (TextView) this.findCachedView(R.id.invest_title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title");
            // The title is the waiting label followed by the award time as hour and minute.
            textView.setText((CharSequence) (this.getString(R.string.nn_invest_wait) + DateFormatUtils.formatHourMinute(investInfo.getAwardTime())));
            textView = (TextView) this.findCachedView(R.id.invest_title_my_profit);
            Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_my_profit");
            textView.setVisibility(View.GONE);
            textView = (TextView) this.findCachedView(R.id.invest_title_des);
            Intrinsics.checkExpressionValueIsNotNull(textView, "invest_title_des");
            textView.setText((CharSequence) this.getString(R.string.nn_invest_wait_des));
            textView = (TextView) this.findCachedView(R.id.invest_my_profit);
            Intrinsics.checkExpressionValueIsNotNull(textView, "invest_my_profit");
            textView.setText((CharSequence) "待分配");
            ((TextView) this.findCachedView(R.id.invest_my_profit)).setTextColor(this.getResources().getColor(R.color.nn_color_9999));
            CountDownUtil.Companion countDownUtil = CountDownUtil.Companion;
            long awardTime = investInfo.getAwardTime();
            // The current clock is read here so that the countdown length is measured from the
            // moment of drawing.
            Calendar calendar = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
            // Arity-1 function object that receives each tick's remaining milliseconds as a Number
            // and passes them on through the static bridge.
            final class CountdownCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object value) {
                    onCountdownTick(((Number) value).longValue());
                    return Unit.INSTANCE;
                }

                public final void onCountdownTick(long millis) {
                    NNBaseInvestItemDetailActivity.access$updateWaitCountdown(NNBaseInvestItemDetailActivity.this, millis);
                }

                CountdownCallback() {
                    super(1);
                }
            }
            // Mask 10: the interval and the last callback use their default values
            if (this.countDownTimer != null) {
                // Without this cancel, a second call for a waiting item would leave two timers
                // writing into the same description view.
                this.countDownTimer.cancel();
            }
            // Duration is awardTime minus now; for example, an award time 120000 ms ahead of the
            // clock starts a two-minute countdown.
            this.countDownTimer = CountDownUtil.Companion.start2$default(countDownUtil, awardTime - calendar.getTimeInMillis(), 0L, (Function1) new CountdownCallback(), null, 10, null);
        }

        // With a null icon both icon views are left untouched.
        String icon = investInfo.getIcon();
        if (icon != null) {
            ImageView iconView;
            // needBoard selects the framed container with its icon; otherwise the frameless icon
            // view is shown and used.
            if (investInfo.isNeedBoard()) {
                RelativeLayout coverContainer = (RelativeLayout) this.findCachedView(R.id.ll_goods_cover_container);
                Intrinsics.checkExpressionValueIsNotNull(coverContainer, "ll_goods_cover_container");
                coverContainer.setVisibility(View.VISIBLE);
                iconView = (ImageView) this.findCachedView(R.id.invest_info_icon);
            } else {
                ImageView iconNoBoard = (ImageView) this.findCachedView(R.id.invest_info_icon_no_board);
                Intrinsics.checkExpressionValueIsNotNull(iconNoBoard, "invest_info_icon_no_board");
                iconNoBoard.setVisibility(View.VISIBLE);
                iconView = (ImageView) this.findCachedView(R.id.invest_info_icon_no_board);
            }

            // The URL is resized to a 36 dp square before loading, and the chosen view is then
            // drawn with the item's roundRadius as the corner radius.
            String iconUrl = NNImageLoader.instance.resizeUrl(icon, ScreenUtil2.dp2px(36.0F), ScreenUtil2.dp2px(36.0F));
            NNImageLoader.ImageLoaderHelper imageLoader = NNImageLoader.instance;
            Intrinsics.checkExpressionValueIsNotNull(iconView, "iconView");
            imageLoader.loadRoundedDefault(iconView, iconUrl, Float.valueOf((float) investInfo.getRoundRadius()));
        }

        textView = (TextView) this.findCachedView(R.id.invest_info_content);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_info_content");
        textView.setText((CharSequence) investInfo.getContent());
        ((LinearLayout) this.findCachedView(R.id.ll_click_bar)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // showInvestInfo sets a new listener on each call, replacing the last one, and
                // every tap goes to the subclass.
                NNBaseInvestItemDetailActivity.this.onDetailBarClick();
            }
        });

        textView = (TextView) this.findCachedView(R.id.invest_period);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_period");
        textView.setText((CharSequence) investInfo.getPeriod());
        textView = (TextView) this.findCachedView(R.id.invest_pool);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_pool");
        // Pool is shown as "￥" plus two decimals, followed by the growth hint that InvestTextUtils
        // picks for the item's status.
        textView.setText((CharSequence) ("￥" + InvestTextUtils.helper.formatTwoDecimals(investInfo.getPool()) + InvestTextUtils.helper.getGrowthHint(investInfo.getStatus())));
        textView = (TextView) this.findCachedView(R.id.invest_user_num);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_user_num");
        // Plain integer counts get fixed unit suffixes, for example 12 users becomes "12人".
        textView.setText((CharSequence) (investInfo.getInvestUserNum() + "人"));
        textView = (TextView) this.findCachedView(R.id.invest_total_invest_num);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_total_invest_num");
        textView.setText((CharSequence) (investInfo.getItemInvestAmount() + "星钻"));
        textView = (TextView) this.findCachedView(R.id.invest_my_invest_num);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_my_invest_num");
        textView.setText((CharSequence) (investInfo.getInvestAmount() + "星钻"));
        textView = (TextView) this.findCachedView(R.id.invest_time);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_time");
        textView.setText((CharSequence) investInfo.getApplyTime());
        textView = (TextView) this.findCachedView(R.id.invest_tax_num);
        Intrinsics.checkExpressionValueIsNotNull(textView, "invest_tax_num");
        // Tax is formatted to four decimals, unlike the two-decimal money fields above.
        textView.setText((CharSequence) (InvestTextUtils.helper.formatFourDecimals(investInfo.getHitTax()) + "星钻"));
    }

    /**
     * Runs on each countdown tick and rewrites the description as the waiting text, a space, and
     * the remaining time as formatted by CountDownUtil, replacing the plain text that
     * showInvestInfo set.
     */
    private final void updateWaitCountdown(long millis) {
        String remaining = CountDownUtil.Companion.formatMillis(millis);
        TextView titleDes = (TextView) this.findCachedView(R.id.invest_title_des);
        Intrinsics.checkExpressionValueIsNotNull(titleDes, "invest_title_des");
        titleDes.setText((CharSequence) (this.getString(R.string.nn_invest_wait_des) + ' ' + remaining));
    }

    /**
     * Returns the view for an id and looks each id up only once, except that an id not found in
     * the layout is stored as null and looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        // A null result here also covers a stored null, so an id the layout lacks keeps going back
        // to findViewById.
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
