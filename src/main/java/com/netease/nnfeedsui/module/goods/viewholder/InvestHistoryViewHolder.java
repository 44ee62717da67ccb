package com.netease.nnfeedsui.module.goods.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistory;
import com.netease.nnfeedsui.module.invest.activity.NNGoodInvestItemDetailActivity;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.NNImageLoader;

import im.yixin.media.BMImageLoader;

/**
 * Row for one past entry. For each handled status, bind sets every status view so a recycled row
 * shows no stale state.
 */
public final class InvestHistoryViewHolder extends BaseItemViewHolder {

    public InvestHistoryViewHolder(ViewGroup parent) {
        super(inflateItem(parent));
    }

    /**
     * attachToRoot is false so RecyclerView attaches the row itself.
     */
    private static View inflateItem(ViewGroup parent) {
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.nn_item_invest_history, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t_history, parent, false)");
        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(Object item) {
        // Items of any other type are skipped and the row keeps its previous content.
        if (item instanceof NNGoodsInvestHistory) {
            // The listener captures this bind's item, and the next bind replaces it.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onItemClicked((NNGoodsInvestHistory) item);
                }
            });
            View itemView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            TextView textView = (TextView) itemView.findViewById(R.id.tv_invest_title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_invest_title");
            textView.setText((CharSequence) ((NNGoodsInvestHistory) item).getName());
            View itemView2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView2, "itemView");
            TextView textView2 = (TextView) itemView2.findViewById(R.id.tv_period);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "itemView.tv_period");
            // The period is wrapped as 第N期; e.g. period 12 gives 第12期.
            textView2.setText((CharSequence) ("第" + ((NNGoodsInvestHistory) item).getPeriod() + "期"));
            View itemView3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView3, "itemView");
            ImageView imageView = (ImageView) itemView3.findViewById(R.id.iv_goods_cover);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "itemView.iv_goods_cover");
            // Set on every bind so the cover shows whatever an earlier bind left.
            imageView.setVisibility(View.VISIBLE);
            // Requests the cover resized to 36dp by 36dp, converted to pixels for this screen.
            String coverUrl = NNImageLoader.instance.resizeUrl(((NNGoodsInvestHistory) item).getListPicUrl(), ScreenUtil2.dp2px(36.0F), ScreenUtil2.dp2px(36.0F));
            View itemView4 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView4, "itemView");
            BMImageLoader.displayImage((ImageView) itemView4.findViewById(R.id.iv_goods_cover), coverUrl);
            // Statuses outside 0 to 4 match no case and leave all status views as they were.
            switch (((NNGoodsInvestHistory) item).getStatus()) {
                case 3:
                case 4:
                    // Only a positive profit shows the win text, with the amount appended as is,
                    // e.g. 12.5 gives 抽中￥12.5. Zero or negative shows 很遗憾未中奖 in grey.
                    if (((NNGoodsInvestHistory) item).getMyProfit() > 0.0D) {
                        View itemView5 = this.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView5, "itemView");
                        TextView textView3 = (TextView) itemView5.findViewById(R.id.tv_status_txt);
                        Intrinsics.checkExpressionValueIsNotNull(textView3, "itemView.tv_status_txt");
                        textView3.setText((CharSequence) ("抽中￥" + ((NNGoodsInvestHistory) item).getMyProfit()));
                        View itemView6 = this.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView6, "itemView");
                        ((TextView) itemView6.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#ff222222"));
                    } else {
                        View itemView7 = this.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView7, "itemView");
                        TextView textView4 = (TextView) itemView7.findViewById(R.id.tv_status_txt);
                        Intrinsics.checkExpressionValueIsNotNull(textView4, "itemView.tv_status_txt");
                        textView4.setText((CharSequence) "很遗憾未中奖");
                        View itemView8 = this.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView8, "itemView");
                        ((TextView) itemView8.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#ff999999"));
                    }
                    // Both statuses 3 and 4 use the disabled icon, hide the enabled button and
                    // show the disabled one with 已开奖.
                    View itemView9 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView9, "itemView");
                    ((ImageView) itemView9.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon_disable);
                    View itemView10 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView10, "itemView");
                    TextView textView5 = (TextView) itemView10.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(textView5, "itemView.tv_status_btn_enable");
                    textView5.setVisibility(View.GONE);
                    View itemView11 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView11, "itemView");
                    TextView textView6 = (TextView) itemView11.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(textView6, "itemView.tv_status_btn_disable");
                    textView6.setVisibility(View.VISIBLE);
                    View itemView12 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView12, "itemView");
                    TextView textView7 = (TextView) itemView12.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(textView7, "itemView.tv_status_btn_disable");
                    textView7.setText((CharSequence) "已开奖");
                    break;
                // Statuses 1 and 2 show the same waiting text as 0, but with the disabled icon and
                // the disabled button reading 报名已截止.
                case 1:
                case 2:
                    View itemView13 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView13, "itemView");
                    TextView textView8 = (TextView) itemView13.findViewById(R.id.tv_status_txt);
                    Intrinsics.checkExpressionValueIsNotNull(textView8, "itemView.tv_status_txt");
                    // Only hour and minute of the settled time are shown, with no date.
                    textView8.setText((CharSequence) ("等待开奖，开奖时间" + DateFormatUtils.formatHourMinute(((NNGoodsInvestHistory) item).getSettledTime())));
                    View itemView14 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView14, "itemView");
                    ((TextView) itemView14.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#5F83F6"));
                    View itemView15 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView15, "itemView");
                    ((ImageView) itemView15.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon_disable);
                    View itemView16 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView16, "itemView");
                    TextView textView9 = (TextView) itemView16.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(textView9, "itemView.tv_status_btn_enable");
                    textView9.setVisibility(View.GONE);
                    View itemView17 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView17, "itemView");
                    TextView textView10 = (TextView) itemView17.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(textView10, "itemView.tv_status_btn_disable");
                    textView10.setVisibility(View.VISIBLE);
                    View itemView18 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView18, "itemView");
                    TextView textView11 = (TextView) itemView18.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(textView11, "itemView.tv_status_btn_disable");
                    textView11.setText((CharSequence) "报名已截止");
                    break;
                // Only status 0 shows the enabled button. The disabled button is hidden, so its
                // text is left untouched.
                case 0:
                    View itemView19 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView19, "itemView");
                    TextView textView12 = (TextView) itemView19.findViewById(R.id.tv_status_txt);
                    Intrinsics.checkExpressionValueIsNotNull(textView12, "itemView.tv_status_txt");
                    textView12.setText((CharSequence) ("等待开奖，开奖时间" + DateFormatUtils.formatHourMinute(((NNGoodsInvestHistory) item).getSettledTime())));
                    View itemView20 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView20, "itemView");
                    ((TextView) itemView20.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#5F83F6"));
                    View itemView21 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView21, "itemView");
                    ((ImageView) itemView21.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon);
                    View itemView22 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView22, "itemView");
                    TextView textView13 = (TextView) itemView22.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(textView13, "itemView.tv_status_btn_enable");
                    textView13.setVisibility(View.VISIBLE);
                    View itemView23 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView23, "itemView");
                    TextView textView14 = (TextView) itemView23.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(textView14, "itemView.tv_status_btn_disable");
                    textView14.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Tracks the product id first, then opens the detail screen using the row's own context.
     */
    private final void onItemClicked(NNGoodsInvestHistory item) {
        EventTracker.trackMyInvestGoodsMoreClick(item.getProductId());
        NNGoodInvestItemDetailActivity.Companion companion = NNGoodInvestItemDetailActivity.Companion;
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        companion.start(context, item);
    }
}
