/*
 * Shows a list of investable goods in a RecyclerView, one InvestableGoodsViewHolder per item, with
 * the list supplied at construction or swapped through setGoods.
 */
package com.netease.nnfeedsui.module.goods.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.goods.viewholder.InvestableGoodsViewHolder;

import java.util.List;

/**
 * 可投资商品列表的 Adapter.
 */
public final class InvestableGoodsAdapter extends RecyclerView.Adapter {
    private List<NNInvestableGoods> investableGoods;

    public InvestableGoodsAdapter(final @Nullable List<NNInvestableGoods> investableGoods) {
        this.investableGoods = investableGoods;
    }

    public final void setGoods(final @Nullable List<NNInvestableGoods> newGoods) {
        // Only the reference is replaced; the RecyclerView shows the new items after a notify call
        // on this adapter.
        investableGoods = newGoods;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem(((InvestableGoodsViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

    public InvestableGoodsViewHolder createItemHolder(final @NonNull ViewGroup parent, final int viewType) {
        // viewType is ignored, since every row uses the same holder type.
        return new InvestableGoodsViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindItem is never asked for a position in it.
        return investableGoods != null ? investableGoods.size() : 0;
    }

    public void bindItem(final @NonNull InvestableGoodsViewHolder holder,  final int position) {
        if (investableGoods != null) {
            holder.bindGoods(investableGoods.get(position), false);
        }
    }
}
