/*
 * Shows one investable goods card and takes part in exposure tracking through the Exposable
 * interface. bindGoods stores the goods both as the view tag and in the goods field. shouldExpose
 * and onExpose read that field later, so they do nothing until a goods has been bound. A tap opens
 * the lottery detail screen for the goods and then reports the click through EventTracker by scene
 * and through Reporter. shouldExpose returns true only when the row is visible and
 * ExposureUtils.recordExposure accepts the product and recommendation ids.
 */
package com.netease.nnfeedsui.module.goods.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity;
import com.netease.nnfeedsui.report.Reporter;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.Exposable;
import com.netease.nnfeedsui.util.ExposureUtils;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.util.NNImageLoader;

import im.yixin.media.BMImageLoader;

public final class InvestableGoodsViewHolder extends RecyclerView.ViewHolder implements Exposable {
    /**
     * Null until the first bindGoods call with a non-null goods; later binds overwrite it.
     */
    private NNInvestableGoods goods;

    public InvestableGoodsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent != null ? parent.getContext() : null)
                .inflate(R.layout.nn_item_invest_goods, parent, false));
    }

    @SuppressLint("SetTextI18n")
    public final void bindGoods(NNInvestableGoods goods, boolean showBottom) {
        // A null goods returns at once, leaving the views, the tag and the field from the previous
        // bind.
        if (goods != null) {
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            this.itemView.setTag(goods);
            this.goods = goods;

            // The list picture is resized to 119 dp square and converted to pixels. It is shown
            // with a corner value of 4 and the same grey placeholder passed for both drawable
            // arguments.
            String coverUrl = NNImageLoader.instance.resizeUrl(goods.getListPicUrl(), ScreenUtil2.dp2px(119f), ScreenUtil2.dp2px(119f));

            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            BMImageLoader.displayRoundImage((ImageView) this.itemView.findViewById(R.id.iv_goods_cover), coverUrl, Integer.valueOf(4), R.drawable.placeholder_gray_common_impl, R.drawable.placeholder_gray_common_impl);
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView nameText = (TextView) this.itemView.findViewById(R.id.tv_goods_name);
            Intrinsics.checkExpressionValueIsNotNull(nameText, "itemView.tv_goods_name");
            nameText.setText((CharSequence) goods.getName());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView priceText = (TextView) this.itemView.findViewById(R.id.tv_good_price);
            Intrinsics.checkExpressionValueIsNotNull(priceText, "itemView.tv_good_price");
            // Price and pool are formatted to two decimals by InvestTextUtils; the pool text also
            // gets a status-dependent hint appended.
            priceText.setText((CharSequence) ("￥" + InvestTextUtils.helper.formatTwoDecimals(goods.getDiscountPrice())));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView totalProfitText = (TextView) this.itemView.findViewById(R.id.tv_total_profit);
            Intrinsics.checkExpressionValueIsNotNull(totalProfitText, "itemView.tv_total_profit");
            totalProfitText.setText((CharSequence) ("当前奖池 ￥" + InvestTextUtils.helper.formatTwoDecimals(goods.getProfitPool()) + InvestTextUtils.helper.getGrowthHint(goods.getStatus())));
            InvestTextUtils.TextFormatter uitils = InvestTextUtils.helper;
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            Context context = this.itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView lotteryTimeText = (TextView) this.itemView.findViewById(R.id.tv_lottery_time);
            Intrinsics.checkExpressionValueIsNotNull(lotteryTimeText, "itemView.tv_lottery_time");
            // The countdown text depends on status, lottery time and settle time together, all
            // handed to the formatter with the row's context.
            uitils.bindCountdownText(context, lotteryTimeText, goods.getStatus(), goods.getLotteryTime(), goods.getSettledTime());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView statusLabel = (TextView) this.itemView.findViewById(R.id.tv_status_label);
            Intrinsics.checkExpressionValueIsNotNull(statusLabel, "itemView.tv_status_label");
            statusLabel.setText((CharSequence) InvestTextUtils.helper.getStatusText(goods.getStatus()));

            // Any positive status gets the grey outlined style, and zero or a negative status gets
            // the blue one. Both branches set background and colour, so a recycled label never
            // keeps the other style.
            if (goods.getStatus() > 0) {
                Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                ((TextView) this.itemView.findViewById(R.id.tv_status_label)).setBackgroundResource(R.drawable.corner_8_stroke_e3e3e4);
                Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                ((TextView) this.itemView.findViewById(R.id.tv_status_label)).setTextColor(Color.parseColor("#ffaaaaaa"));
            } else {
                Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                ((TextView) this.itemView.findViewById(R.id.tv_status_label)).setBackgroundResource(R.drawable.corner_8_stroke_195f83f6);
                Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
                ((TextView) this.itemView.findViewById(R.id.tv_status_label)).setTextColor(Color.parseColor("#ff5f83f6"));
            }

            // The listener captures the goods parameter, so a recycled row opens the goods it
            // shows now.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    NNLotteryDetailActivity.Companion launcher = NNLotteryDetailActivity.Companion;
                    View itemView = InvestableGoodsViewHolder.this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
                    Context context = itemView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
                    launcher.startWithGoodsScene(context, goods.getProductId(), goods.getPeriod(), goods.getRecId(), goods.getScene(), goods.getAlg());

                    // Reporting runs after the activity start request, first the scene-based
                    // tracker and then Reporter.
                    InvestableGoodsViewHolder.this.reportGoodsClick(goods);
                    Reporter.INSTANCE.reportGoodsClick(goods);
                }
            });

            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            FrameLayout frameLayout = (FrameLayout) this.itemView.findViewById(R.id.fl_reach_bottom);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "itemView.fl_reach_bottom");
            // showBottom switches the reach-bottom footer between VISIBLE and GONE, so it takes no
            // space when hidden.
            frameLayout.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Scenes p_1 and p_2 are checked separately; any other scene, including null, tracks nothing
     * here, since areEqual accepts null.
     */
    private final void reportGoodsClick(NNInvestableGoods goods) {
        if (Intrinsics.areEqual(goods.getScene(), "p_1")) {
            EventTracker.trackGoodsClick(goods.getProductId());
        }
        if (Intrinsics.areEqual(goods.getScene(), "p_2")) {
            int status = goods.getStatus();
            // Statuses 0 and 1 are sent as they are, and anything above 1 collapses to 2; for
            // example, status 4 gives "2".
            String closeStatus = status <= 1 ? String.valueOf(goods.getStatus()) : "2";
            long leaveTime = goods.getLotteryTime();
            // Seconds until the lottery time, truncated toward zero: 90500 ms ahead gives 90, and
            // a past lottery time gives a negative value.
            long closeTime = (leaveTime - System.currentTimeMillis()) / 1000;
            EventTracker.trackGoodsListItemClick(goods.getProductId(), String.valueOf(goods.getProfitPool()), String.valueOf(goods.getInvestNum()), closeStatus, String.valueOf(closeTime));
        }
    }

    @Override
    public boolean shouldExpose() {
        // Both conditions must hold before recording; otherwise false is returned without touching
        // ExposureUtils.
        if (this.goods != null && ExposureUtils.instance.isViewVisible(this.itemView)) {
            ExposureUtils.ExposureHelper exposureUtils = ExposureUtils.instance;
            NNInvestableGoods current = this.goods;
            if (current == null) {
                Intrinsics.throwNpe();
            }

            String productId = current.getProductId();
            current = this.goods;
            if (current == null) {
                Intrinsics.throwNpe();
            }

            String recId = current.getRecId();
            // The field is re-read and checked at each use, and a null recommendation id throws
            // instead of being recorded.
            if (recId == null) {
                Intrinsics.throwNpe();
            }

            return exposureUtils.recordExposure(productId, recId);
        } else {
            return false;
        }
    }

    /**
     * Reports every exposure, and tracks the list exposure event only for scene p_2. Before any
     * goods is bound it does nothing.
     */
    @Override
    public void onExpose() {
        // Reads the field once, so the null check and both reports use the same goods.
        NNInvestableGoods item = this.goods;
        if (item != null) {
            Reporter.INSTANCE.reportGoodsExposure(item);
            if (Intrinsics.areEqual(item.getScene(), "p_2")) {
                EventTracker.trackGoodsListItemExpose(item.getProductId());
            }
        }
    }
}
