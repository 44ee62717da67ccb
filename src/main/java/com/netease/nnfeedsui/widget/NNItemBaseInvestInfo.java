/*
 * Shows a single investment record as a status, a hit count and a profit, filled from a goods
 * history, a content invest item or a game invest history. Each public setter writes the total
 * stock label and then passes its fields to updateStatus, which sets and styles the three texts
 * according to a status code from 0 to 4. Child views come from an id-keyed cache that is filled
 * on first lookup.
 */
package com.netease.nnfeedsui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistory;
import com.netease.nnfeedsui.data.model.NNMyInvestItem;
import com.netease.nnfeedsui.util.InvestTextUtils;

import java.util.HashMap;

public final class NNItemBaseInvestInfo extends FrameLayout {

    private final String tag = "NNItemDetailInvestInfo";

    /**
     * Both constructors end here, so the layout is inflated during construction.
     */
    public NNItemBaseInvestInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public NNItemBaseInvestInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.nn_layout_item_base_invest_info, (ViewGroup) this);
    }

    /**
     * Runs three independent switches on status. The status color is dark for 0, grey for 1 and 2,
     * and blue for 3 and 4. The hit count reads 待分配 until status 2, and the profit reads -- until
     * status 3. Codes outside 0 to 4 only get the status text.
     */
    private void updateStatus(int status, int hitAmount, double profit) {
        TextView tv_status = (TextView) this.getView(R.id.tv_status);
        tv_status.setText((CharSequence) InvestTextUtils.helper.getStatusText(status));
        Context context;
        switch(status) {
            case 0:
                tv_status = (TextView) this.getView(R.id.tv_status);
                context = this.getContext();
                tv_status.setTextColor(context.getResources().getColor(R.color.color_222222));
                break;
            case 1:
            case 2:
                tv_status = (TextView) this.getView(R.id.tv_status);
                context = this.getContext();
                tv_status.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
                break;
            case 3:
            case 4:
                tv_status = (TextView) this.getView(R.id.tv_status);
                context = this.getContext();
                tv_status.setTextColor(context.getResources().getColor(R.color.color_5F83F6));
        }

        switch(status) {
            case 0:
            case 1:

                TextView tv_my_hit_num = (TextView) this.getView(R.id.tv_my_hit_num);
                tv_my_hit_num.setText((CharSequence) "待分配");
                tv_my_hit_num = (TextView) this.getView(R.id.tv_my_hit_num);
                context = this.getContext();
                tv_my_hit_num.setTextColor(context.getResources().getColor(R.color.color_222222));
                break;
            case 2:
            case 3:
            case 4:
                tv_my_hit_num = (TextView) this.getView(R.id.tv_my_hit_num);
                tv_my_hit_num.setText((CharSequence) String.valueOf(hitAmount));
                tv_my_hit_num = (TextView) this.getView(R.id.tv_my_hit_num);
                context = this.getContext();
                tv_my_hit_num.setTextColor(context.getResources().getColor(R.color.color_5F83F6));
        }

        switch(status) {
            case 0:
            case 1:
            case 2:

                TextView tv_my_profit = (TextView) this.getView(R.id.tv_my_profit);
                tv_my_profit.setText((CharSequence) "--");
                tv_my_profit = (TextView) this.getView(R.id.tv_my_profit);
                context = this.getContext();
                tv_my_profit.setTextColor(context.getResources().getColor(R.color.color_222222));
                break;
            case 3:
            case 4:
                tv_my_profit = (TextView) this.getView(R.id.tv_my_profit);
                CharSequence profitText;
                // A positive profit is shown as a yuan amount, while zero or negative shows 未中奖;
                // for example, status 3 with profit 0.0 gives 未中奖.
                if (profit > 0.0) {
                    profitText = (CharSequence) ("￥" + InvestTextUtils.helper.formatTwoDecimals(profit));
                } else {
                    profitText = (CharSequence) "未中奖";
                }
                tv_my_profit.setText(profitText);
                tv_my_profit = (TextView) this.getView(R.id.tv_my_profit);
                context = this.getContext();
                tv_my_profit.setTextColor(context.getResources().getColor(R.color.color_5F83F6));
        }

    }

    @SuppressLint({"SetTextI18n"})
    public final void setGoodsData(NNGoodsInvestHistory history) {
        if (history != null) {

            TextView tv_total_stock = (TextView) this.getView(R.id.tv_total_stock);
            // The total stock follows a slash, so a total of 20 becomes /20个.
            tv_total_stock.setText((CharSequence) ("/" + history.getTotalStock() + "个"));
            this.updateStatus(history.getStatus(), history.getHitAmount(), history.getMyProfit());
        }
    }

    @SuppressLint({"SetTextI18n"})
    public final void setContentsData(NNMyInvestItem data) {
        if (data != null) {

            TextView tv_total_stock = (TextView) this.getView(R.id.tv_total_stock);
            // Expects the public info to be present. The status part is skipped entirely when the
            // user's own invest info is absent, which leaves earlier status texts in place.
            tv_total_stock.setText((CharSequence) ("/" + data.getPubInvestInfo().getTotalStock() + "个"));
            if (data.getMyInvestInfo() != null) {
                this.updateStatus(data.getPubInvestInfo().getStatus(), data.getMyInvestInfo().getHitAmount(), data.getMyInvestInfo().getMyProfit());
            }
        }
    }

    @SuppressLint({"SetTextI18n"})
    public final void setContentsData(GCGameInvestHistory history) {
        if (history != null) {

            TextView tv_total_stock = (TextView) this.getView(R.id.tv_total_stock);
            tv_total_stock.setText((CharSequence) ("/" + history.getRedPackAmount() + "个"));
            updateStatus(history.getStatus(), history.getLuckyRedPackAmount(), history.getLuckyAwardAmount());
        }
    }

    /**
     * Id-to-view cache, created lazily and used by getView.
     */
    private HashMap viewCache;

    /** 按 id 缓存查找到的子视图。 */
    public View getView(int index) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // Autoboxing turns the int id into an Integer key; a null result, including a cached
        // missing view, triggers a fresh findViewById.
        View view = (View) viewCache.get(index);
        if (view == null) {
            view = findViewById(index);
            viewCache.put(index, view);
        }
        return view;
    }
}
