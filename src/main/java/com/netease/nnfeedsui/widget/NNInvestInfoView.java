/*
 * Builds an investment info panel from an inflated layout. It fills the panel's text views either
 * in one pass from an NNInvestInfo model or piece by piece through chainable setters that return
 * the view. Setting the model calls refreshInfo, which reads investType, so set the type through
 * setMInvestType or applyInvestType before the model. Click handlers attached at inflation open a
 * rules web page, the participant list and a guide dialog, and each also sends a tracking event
 * keyed by goodsId. Child views are found through getView, which caches each lookup by id.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.bima.appkit.router.CoinRouter;
import com.netease.bima.build.WebUrls;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNInvestInfo;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsInvestUserActivity;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestUserActivity;
import com.netease.nnfeedsui.module.invest.dialog.NNInvestGuideDialog;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.InvestTextUtils;

import im.yixin.media.BMImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 投资信息面板。
 *
 */
public final class NNInvestInfoView extends FrameLayout {

    /**
     * Code-only constructor; it passes no attributes but still reaches the three-argument
     * constructor that inflates the layout.
     */
    public NNInvestInfoView(Context context) {
        this(context, null);
    }

    public NNInvestInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance inflates its layout and attaches its click
     * handlers during construction.
     */
    public NNInvestInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private final String tag = "NNInvestInfoView";
    /**
     * Used only as the ecid value in tracking maps; null is sent as an empty string.
     */
    private String goodsId;

    /**
     * 投资类型。
     */
    private int investType;
    /**
     * Last value accepted by setInvestToken; it stays unchanged while no model is set.
     */
    private int investToken;
    private NNInvestInfo investInfo;
    /**
     * Remaining allowance; a value of zero makes its setter switch the button into a disabled,
     * capped state.
     */
    private int surplusInvestToken;
    /**
     * Callback for participant clicks, used by type 2 navigation and by the row listener that
     * setInvestedPersonNum installs; while it is null those clicks do nothing.
     */
    private Function0<Unit> userClickListener;
    /**
     * Id-to-view cache, created lazily and filled by getView.
     */
    private HashMap viewCache;

    public final NNInvestInfo getInvestInfo() {
        return this.investInfo;
    }

    /**
     * Replacing the model immediately redraws every field it drives; a null model is stored but
     * leaves the current texts as they are.
     */
    public final void setInvestInfo(NNInvestInfo investInfo) {
        this.investInfo = investInfo;
        this.refreshInfo();
    }

    public final int getSurplusInvestToken() {
        return this.surplusInvestToken;
    }

    /**
     * Any nonzero value is only stored. Zero disables the button, dims it to alpha 0.4 and shows
     * the publish time from the model's settled time, so a zero call expects investInfo to be set
     * already.
     */
    public final void setSurplusInvestToken(int surplusInvestToken) {
        this.surplusInvestToken = surplusInvestToken;
        if (this.surplusInvestToken == 0) {
            TextView tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            tv_invest_btn.setText((CharSequence) "已报名，星钻质押已达上限");
            tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            tv_invest_btn.setEnabled(false);
            tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            tv_invest_btn.setAlpha(0.4F);
            TextView tv_last_time = (TextView) this.getView(R.id.tv_last_time);
            tv_last_time.setText(this.getContext().getString(R.string.nn_publish_time, DateFormatUtils.formatHourMinute(this.investInfo.getSettledTime())));
        }

    }

    public final int getInvestToken() {
        return this.investToken;
    }

    /**
     * Without a model the call is ignored and the stored token is not updated. Otherwise the
     * button is rebound for the model's status, passing whether the token count is positive: 3
     * gives true and 0 gives false.
     */
    public final void setInvestToken(int investToken) {
        if (this.investInfo != null) {
            this.investToken = investToken;
            InvestTextUtils.TextFormatter formatter = InvestTextUtils.helper;
            TextView tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            formatter.bindInvestButton(tv_invest_btn, this.investInfo.getStatus(), this.investToken > 0);
        }

    }

    /**
     * 初始化视图。
     *
     * @param context  上下文
     * @param attrs 自定义结构集合
     */
    public final void initView(final Context context, AttributeSet attrs) {
        // Using this view as the root places the layout's children inside this FrameLayout, which
        // is where getView later searches.
        LayoutInflater.from(context).inflate(R.layout.nn_layout_invest_info_new, (ViewGroup)this);
        ((TextView) this.getView(R.id.tv_detail_rule)).setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View it) {
                // Appends the type query to the intro URL before opening the page, then records
                // the click.
                CoinRouter.openCoinWebPage(WebUrls.getStarIntroUrl() + "?type=hb", false);
                EventTracker.trackEventWithMap("0190001", NNInvestInfoView.this.getTrackMap());
            }
        }));
        ((LinearLayout) this.getView(R.id.ll_user)).setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View it) {
                // Navigation depends on investType and the model; the tracking event below is sent
                // even when navigation does nothing because no model is set.
                NNInvestInfoView.this.navigateToInvestUsers(context);
                EventTracker.trackEventWithMap("0190002", NNInvestInfoView.this.getTrackMap());
            }
        }));
        ((TextView) this.getView(R.id.tv_cheats_notice)).setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View it) {
                // The dialog receives the investType current at click time, not the one present at
                // inflation.
                NNInvestGuideDialog.Companion.show(context, NNInvestInfoView.this.getMInvestType());
                EventTracker.trackEventWithMap("0190003", NNInvestInfoView.this.getTrackMap());
            }
        }));
    }

    public final int getMInvestType() {
        return this.investType;
    }

    public final void setMInvestType(int investType) {
        this.investType = investType;
    }

    public final String getMGoodsId() {
        return this.goodsId;
    }

    public final void setMGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Reads the model and the type at click time. Type 0 opens the content participant list, and
     * type 1 opens the goods list with an opened-state flag derived from the status. Type 2 defers
     * to userClickListener, and any other type does nothing. With no model, neither navigation nor
     * the click tracking here happens.
     */
    private final void navigateToInvestUsers(Context context) {
        NNInvestInfo nnInvestInfo = this.investInfo;
        if (nnInvestInfo != null) {
            NNInvestInfo info = nnInvestInfo;
            EventTracker.trackInvestUsersClick(this.investType);
            switch(this.investType) {
                case 0:
                    NNContentInvestUserActivity.Companion.start(context, info.getItemId(), info.getInvestPersonNum(), "article_invest");
                    break;
                case 1:
                    NNGoodsInvestUserActivity.launcher.start(context, info.getItemId(), info.getInvestId(), info.getInvestPersonNum(), InvestTextUtils.helper.isOpenedState(info.getStatus()), "goods_invest");
                    break;
                case 2:
                    Function0<Unit> listener = this.userClickListener;
                    if (listener != null) {
                        listener.invoke();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Pushes every model field into the views and does nothing without a model. investType must
     * already be set here, because it picks the period text and the notice strings.
     */
    private final void refreshInfo() {
        NNInvestInfo info = this.investInfo;
        if (info != null) {
            TextView tv_period_tip = (TextView) this.getView(R.id.tv_period_tip);
            // Type 0 shows the model's period number, so period 5 becomes 第5期; every other type
            // shows a fixed daily label.
            String periodText = this.investType == 0 ? "第" + info.getPeriod() + "期" : "每日一期";
            tv_period_tip.setText((CharSequence) periodText);
            TextView tv_profit = (TextView) this.getView(R.id.tv_profit);
            tv_profit.setText((CharSequence) ("￥" + InvestTextUtils.helper.formatTwoDecimals(info.getProfitPool())));
            TextView tv_invested_person_num = (TextView) this.getView(R.id.tv_invested_person_num);
            tv_invested_person_num.setText((CharSequence) ("已有" + info.getInvestPersonNum() + "人参与抽奖"));
            InvestTextUtils.TextFormatter formatter4 = InvestTextUtils.helper;
            TextView tv_time_notice = (TextView) this.getView(R.id.tv_time_notice);
            // Counts down toward the settled time, the same moment that is shown as the publish
            // time below.
            formatter4.startCountdown(tv_time_notice, info.getSettledTime());
            TextView tv_last_time = (TextView) this.getView(R.id.tv_last_time);
            String lastTimeText;
            // Only a model that is not invested and has status 0 shows the lottery deadline; every
            // other combination shows the settled publish time.
            if (!info.isInvested() && info.getStatus() == 0) {
                lastTimeText = this.getContext().getString(R.string.nn_last_time, DateFormatUtils.formatHourMinute(info.getLotteryTime()));
            } else {
                lastTimeText = this.getContext().getString(R.string.nn_publish_time, DateFormatUtils.formatHourMinute(info.getSettledTime()));
            }

            tv_last_time.setText((CharSequence)lastTimeText);
            InvestTextUtils.TextFormatter buttonFormatter = InvestTextUtils.helper;
            TextView tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            // Here the third argument is the invested flag, unlike setInvestToken, which passes
            // whether the token count is positive.
            buttonFormatter.bindInvestButton(tv_invest_btn, info.getStatus(), info.isInvested());
            // Only types 0 and 1 get notice strings here; type 2 keeps the texts that
            // applyInvestType wrote.
            switch(this.investType) {
                case 0: {
                    TextView tv_cheats_notice = (TextView) this.getView(R.id.tv_cheats_notice);
                    tv_cheats_notice.setText((CharSequence) this.getContext().getString(R.string.nn_notice_article_invest));
                    TextView tv_profile_notice = (TextView) this.getView(R.id.tv_profile_notice);
                    tv_profile_notice.setText((CharSequence) this.getContext().getString(R.string.nn_profile_notice_article));
                    break;
                }
                case 1: {
                    TextView tv_cheats_notice = (TextView) this.getView(R.id.tv_cheats_notice);
                    tv_cheats_notice.setText((CharSequence) this.getContext().getString(R.string.nn_notice_goods_invest));
                    TextView tv_profile_notice = (TextView) this.getView(R.id.tv_profile_notice);
                    tv_profile_notice.setText((CharSequence) this.getContext().getString(R.string.nn_profile_notice_goods));
                    break;
                }
            }

            info.getStatus();
        }
    }

    /**
     * Stores the type and, for type 2, rewrites the profile notice and hides the guide link and
     * its divider. Other types only store the value and do not restore anything hidden earlier.
     * Returns this for chaining.
     */
    public final NNInvestInfoView applyInvestType(int type) {
        this.investType = type;
        if (this.investType == 2) {
            TextView tv_profile_notice = (TextView) this.getView(R.id.tv_profile_notice);
            tv_profile_notice.setText((CharSequence) "参与人数越多，奖金池越大");
            TextView tv_cheats_notice = (TextView) this.getView(R.id.tv_cheats_notice);
            tv_cheats_notice.setVisibility(View.GONE);
            View divider = this.getView(R.id.divider);
            divider.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Formats with the same two-decimal helper as refreshInfo; a later setInvestInfo overwrites
     * this text.
     */
    public final NNInvestInfoView setProfit(double profit) {
        TextView tv_profit = (TextView) this.getView(R.id.tv_profit);
        tv_profit.setText((CharSequence) ("¥ " + InvestTextUtils.helper.formatTwoDecimals(profit)));
        return this;
    }

    public final NNInvestInfoView setPeriod(String period) {
        ((TextView) this.getView(R.id.tv_period_tip)).setText((CharSequence) period);
        return this;
    }

    /**
     * Parses both strings into calendars and starts the countdown toward the award time. Before
     * the lottery time, the last-time line shows the lottery deadline; from then on it shows the
     * award time using the lottery string.
     */
    public final NNInvestInfoView setTimeInfo(String lotteryTime, String awardTime) {
        Calendar award = DateFormatUtils.parseCalendar(awardTime);
        Calendar lottery = DateFormatUtils.parseCalendar(lotteryTime);
        Calendar now = Calendar.getInstance();
        InvestTextUtils.TextFormatter formatter = InvestTextUtils.helper;
        TextView tv_time_notice = (TextView) this.getView(R.id.tv_time_notice);
        formatter.startCountdown(tv_time_notice, award.getTimeInMillis());
        if (now.before(lottery)) {
            TextView tv_last_time = (TextView) this.getView(R.id.tv_last_time);
            String lastTimeText = this.getContext().getString(R.string.nn_last_time, DateFormatUtils.formatHourMinute(lottery.getTimeInMillis()));
            tv_last_time.setText((CharSequence)lastTimeText);
        } else if (now.before(award)) {
            TextView tv_last_time = (TextView) this.getView(R.id.tv_last_time);
            String lastTimeText = this.getContext().getString(R.string.nn_last_time_lottery, DateFormatUtils.formatHourMinute(award.getTimeInMillis()));
            tv_last_time.setText((CharSequence)lastTimeText);
        } else {
            TextView tv_last_time = (TextView) this.getView(R.id.tv_last_time);
            String lastTimeText = this.getContext().getString(R.string.nn_last_time_lottery, DateFormatUtils.formatHourMinute(award.getTimeInMillis()));
            tv_last_time.setText((CharSequence)lastTimeText);
        }

        return this;
    }

    /**
     * Sets the count text and replaces the participant row listener installed in initView, so a
     * row click afterwards only calls userClickListener, with no navigation or tracking.
     */
    public final NNInvestInfoView setInvestedPersonNum(int num) {
        TextView tv_invested_person_num = (TextView) this.getView(R.id.tv_invested_person_num);
        tv_invested_person_num.setText((CharSequence) ("已有" + num + "人参与抽奖"));
        ((LinearLayout) this.getView(R.id.ll_user)).setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View it) {
                Function0 listener = (Function0) NNInvestInfoView.this.userClickListener;
                if (listener != null) {
                    Unit value = (Unit) listener.invoke();
                }

            }
        }));
        return this;
    }

    /**
     * Fills up to three avatar slots in list order and makes each filled slot visible. Entries
     * after the third are skipped: five URLs fill slots 1 to 3, and indices 3 and 4 match no case.
     * Slots are never hidden here, and null input changes nothing.
     */
    public final NNInvestInfoView setAvatars(List<String> avatarUrls) {
        if (avatarUrls != null) {
            int index = 0;

            for (String url : avatarUrls) {
                ImageView avatarView;
                switch(index) {
                    case 0:
                        avatarView = (ImageView) this.getView(R.id.nn_invest_avatar_1);
                        avatarView.setVisibility(View.VISIBLE);
                        BMImageLoader.displayAvatar26((ImageView) this.getView(R.id.nn_invest_avatar_1), url);
                        break;
                    case 1:
                        avatarView = (ImageView) this.getView(R.id.nn_invest_avatar_2);
                        avatarView.setVisibility(View.VISIBLE);
                        BMImageLoader.displayAvatar26((ImageView) this.getView(R.id.nn_invest_avatar_2), url);
                        break;
                    case 2:
                        avatarView = (ImageView) this.getView(R.id.nn_invest_avatar_3);
                        avatarView.setVisibility(View.VISIBLE);
                        BMImageLoader.displayAvatar26((ImageView) this.getView(R.id.nn_invest_avatar_3), url);
                }
                index++;
            }
        }

        return this;
    }

    /**
     * Enabled buttons get full opacity and disabled ones 0.4, matching the capped state in
     * setSurplusInvestToken; the text is set in both cases.
     */
    public final NNInvestInfoView setInvestButton(boolean enable, String text) {
        TextView tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
        tv_invest_btn.setEnabled(enable);
        if (enable) {
            tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            tv_invest_btn.setAlpha(1.0F);
        } else {
            tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
            tv_invest_btn.setAlpha(0.4F);
        }

        tv_invest_btn = (TextView) this.getView(R.id.tv_invest_btn);
        tv_invest_btn.setText((CharSequence) text);
        return this;
    }

    /**
     * Wraps the function in ListenerInvoker so each tap calls it, replacing any earlier listener
     * on the button.
     */
    public final NNInvestInfoView setInvestButtonClickListener(Function0<Unit> listener) {
        ((TextView) this.getView(R.id.tv_invest_btn)).setOnClickListener((OnClickListener) (new ListenerInvoker(listener)));
        return this;
    }

    /**
     * Only stores the callback; it is read at click time, so setting it after setInvestedPersonNum
     * still takes effect.
     */
    public final void setUserClickListener(final Function0<Unit> listener) {
        this.userClickListener = listener;
    }

    /**
     * Builds a fresh map for each event with the goods id under ecid, so later changes to goodsId
     * appear in later events.
     */
    private final HashMap<String, String> getTrackMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ecid", goodsId == null ? "" : goodsId);
        return map;
    }

    /** 按 id 缓存查找到的子视图。 */
    public View getView(int id) {
        // Created on first use, so lookups work even when initView calls getView during
        // construction.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A missing id stores null, which reads back as a miss, so that id is searched again on
        // each call.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

}
