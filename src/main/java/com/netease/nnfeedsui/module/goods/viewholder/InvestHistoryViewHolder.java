/*
 * Binds one row of a user's investment history: title, period label, a 36 dp cover image and a
 * status area chosen by the record's status code. bind ignores any item that is not an
 * NNGoodsInvestHistory. For a matching item, it resets the click listener so a tap opens the
 * detail screen for that very record. The status switch sets the status text and its colour, the
 * status icon and which of the two status buttons is visible; codes outside 0 to 4 leave those
 * views as they were last bound. Every view is looked up from itemView by id on each bind.
 */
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

public final class InvestHistoryViewHolder extends BaseItemViewHolder {

    public InvestHistoryViewHolder(ViewGroup parent) {
        super(inflateItem(parent));
    }

    private static View inflateItem(ViewGroup parent) {
        // attachToRoot is false because a RecyclerView adds item views itself; the parent only
        // supplies the context and the layout parameters.
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.nn_item_invest_history, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t_history, parent, false)");
        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(Object item) {
        // Only history records are bound; any other item returns without changing the views.
        if (item instanceof NNGoodsInvestHistory) {
            // A new listener on each bind captures this item, so a recycled row opens the record
            // it now shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onItemClicked((NNGoodsInvestHistory) item);
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView titleText = (TextView) this.itemView.findViewById(R.id.tv_invest_title);
            Intrinsics.checkExpressionValueIsNotNull(titleText, "itemView.tv_invest_title");
            titleText.setText((CharSequence) ((NNGoodsInvestHistory) item).getName());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView periodText = (TextView) this.itemView.findViewById(R.id.tv_period);
            Intrinsics.checkExpressionValueIsNotNull(periodText, "itemView.tv_period");
            // Example: period 12 is shown as 第12期.
            periodText.setText((CharSequence) ("第" + ((NNGoodsInvestHistory) item).getPeriod() + "期"));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ImageView coverImage = (ImageView) this.itemView.findViewById(R.id.iv_goods_cover);
            Intrinsics.checkExpressionValueIsNotNull(coverImage, "itemView.iv_goods_cover");
            // Made visible on every bind before the image is loaded into it.
            coverImage.setVisibility(View.VISIBLE);
            // The list picture URL is resized to 36 dp in both directions, converted to pixels for
            // the current screen, before display.
            String coverUrl = NNImageLoader.instance.resizeUrl(((NNGoodsInvestHistory) item).getListPicUrl(), ScreenUtil2.dp2px(36.0F), ScreenUtil2.dp2px(36.0F));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            BMImageLoader.displayImage((ImageView) this.itemView.findViewById(R.id.iv_goods_cover), coverUrl);
            // 3 and 4 share the drawn layout, 1 and 2 the closed layout and 0 the open one; any
            // other code matches no case and leaves the status views unchanged.
            switch (((NNGoodsInvestHistory) item).getStatus()) {
                case 3:
                case 4:
                    // Only a strictly positive profit shows the amount in dark text; zero or less
                    // shows the fixed no-win text in grey. Example: myProfit 12.5 renders as
                    // 抽中￥12.5, and 10 renders as 抽中￥10.0, since the double is concatenated as it
                    // prints.
                    if (((NNGoodsInvestHistory) item).getMyProfit() > 0.0D) {
                        Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                        TextView statusText = (TextView) this.itemView.findViewById(R.id.tv_status_txt);
                        Intrinsics.checkExpressionValueIsNotNull(statusText, "itemView.tv_status_txt");
                        statusText.setText((CharSequence) ("抽中￥" + ((NNGoodsInvestHistory) item).getMyProfit()));
                        Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                        ((TextView) this.itemView.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#ff222222"));
                    } else {
                        Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                        TextView statusText = (TextView) this.itemView.findViewById(R.id.tv_status_txt);
                        Intrinsics.checkExpressionValueIsNotNull(statusText, "itemView.tv_status_txt");
                        statusText.setText((CharSequence) "很遗憾未中奖");
                        Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                        ((TextView) this.itemView.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#ff999999"));
                    }
                    // Both drawn outcomes share the disabled icon and show the disabled button in
                    // place of the enable button.
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    ((ImageView) this.itemView.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon_disable);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView drawnEnableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(drawnEnableButton, "itemView.tv_status_btn_enable");
                    drawnEnableButton.setVisibility(View.GONE);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView drawnDisableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(drawnDisableButton, "itemView.tv_status_btn_disable");
                    drawnDisableButton.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView drawnDisableButtonForText = (TextView) this.itemView.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(drawnDisableButtonForText, "itemView.tv_status_btn_disable");
                    // The disabled button's label is written on every bind because the closed case
                    // writes a different label into the same view.
                    drawnDisableButtonForText.setText((CharSequence) "已开奖");
                    break;
                case 1:
                case 2:
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView closedStatusText = (TextView) this.itemView.findViewById(R.id.tv_status_txt);
                    Intrinsics.checkExpressionValueIsNotNull(closedStatusText, "itemView.tv_status_txt");
                    // The settle time, formatted as hour and minute by DateFormatUtils, is
                    // appended to the fixed prefix and shown in blue.
                    closedStatusText.setText((CharSequence) ("等待开奖，开奖时间" + DateFormatUtils.formatHourMinute(((NNGoodsInvestHistory) item).getSettledTime())));
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    ((TextView) this.itemView.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#5F83F6"));
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    ((ImageView) this.itemView.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon_disable);
                    // Closed rows show the disabled icon and the disabled button like drawn rows,
                    // but with their own label.
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView closedEnableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(closedEnableButton, "itemView.tv_status_btn_enable");
                    closedEnableButton.setVisibility(View.GONE);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView closedDisableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(closedDisableButton, "itemView.tv_status_btn_disable");
                    closedDisableButton.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView closedDisableButtonForText = (TextView) this.itemView.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(closedDisableButtonForText, "itemView.tv_status_btn_disable");
                    closedDisableButtonForText.setText((CharSequence) "报名已截止");
                    break;
                case 0:
                    // Case 0 writes the same time text as the closed case but uses the enabled
                    // icon and shows the enable button instead.
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView openStatusText = (TextView) this.itemView.findViewById(R.id.tv_status_txt);
                    Intrinsics.checkExpressionValueIsNotNull(openStatusText, "itemView.tv_status_txt");
                    openStatusText.setText((CharSequence) ("等待开奖，开奖时间" + DateFormatUtils.formatHourMinute(((NNGoodsInvestHistory) item).getSettledTime())));
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    ((TextView) this.itemView.findViewById(R.id.tv_status_txt)).setTextColor(Color.parseColor("#5F83F6"));
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    ((ImageView) this.itemView.findViewById(R.id.iv_status_icon)).setImageResource(R.mipmap.nn_invest_status_icon);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView openEnableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_enable);
                    Intrinsics.checkExpressionValueIsNotNull(openEnableButton, "itemView.tv_status_btn_enable");
                    openEnableButton.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                    TextView openDisableButton = (TextView) this.itemView.findViewById(R.id.tv_status_btn_disable);
                    Intrinsics.checkExpressionValueIsNotNull(openDisableButton, "itemView.tv_status_btn_disable");
                    // The disabled button is only hidden here, so any label from an earlier bind
                    // stays on it unseen.
                    openDisableButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Tracks the click with the product id first, then starts the detail activity from the row's
     * own context with the whole record.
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
