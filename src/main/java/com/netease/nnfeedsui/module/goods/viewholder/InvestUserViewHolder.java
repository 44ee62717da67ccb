/*
 * Binds one user row of a goods investment list (avatar, nickname and invested amount) and reports
 * taps to an optional listener. bind acts only on NNGoodsInvestUser items and sets a fresh click
 * listener each time. A tap is passed on with the clicked view, the holder's current adapter
 * position, event code 12 and the item.
 */
package com.netease.nnfeedsui.module.goods.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNGoodsInvestUser;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.module.pubAdapter.OnItemEventListener;

import im.yixin.media.BMImageLoader;

public final class InvestUserViewHolder extends BaseItemViewHolder {
    /**
     * May be null; taps are then dropped without error.
     */
    private final OnItemEventListener listener;

    public InvestUserViewHolder(ViewGroup parent, OnItemEventListener listener) {
        super(inflateItem(parent));
        this.listener = listener;
    }

    private static View inflateItem(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.nn_item_goods_invest_user, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…vest_user, parent, false)");
        return view;
    }

    @Override
    public void bind(Object item) {
        if (item instanceof NNGoodsInvestUser) {
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            BMImageLoader.displayAvatar40((ImageView) this.itemView.findViewById(R.id.iv_user_avatar), ((NNGoodsInvestUser) item).getIconUrl());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView nicknameText = (TextView) this.itemView.findViewById(R.id.tv_nickname);
            Intrinsics.checkExpressionValueIsNotNull(nicknameText, "itemView.tv_nickname");
            nicknameText.setText((CharSequence) ((NNGoodsInvestUser) item).getNickName());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView investedNumText = (TextView) this.itemView.findViewById(R.id.tv_invested_num);
            Intrinsics.checkExpressionValueIsNotNull(investedNumText, "itemView.tv_invested_num");
            // The amount is converted with String.valueOf, so it appears exactly as its value
            // prints.
            investedNumText.setText((CharSequence) String.valueOf(((NNGoodsInvestUser) item).getInvestAmount()));
            this.itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    OnItemEventListener listener = InvestUserViewHolder.this.listener;
                    if (listener != null) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        // The position is read at tap time, not bind time, so it follows later
                        // moves; RecyclerView gives NO_POSITION (-1) when it cannot resolve one.
                        listener.onItemEvent(it, InvestUserViewHolder.this.getAdapterPosition(), 12, item);
                    }
                }
            });
        }
    }
}
