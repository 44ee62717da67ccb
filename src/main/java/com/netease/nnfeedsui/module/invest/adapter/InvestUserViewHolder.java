/*
 * Binds one row in a content's investor list: avatar, a rank taken from the adapter position,
 * nickname, invested amount and profit. A tap is forwarded to an optional item-event listener
 * along with the bound data.
 */
package com.netease.nnfeedsui.module.invest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.data.model.NNContentInvestUsers;
import com.netease.nnfeedsui.data.model.NNSimpleUser;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.module.pubAdapter.OnItemEventListener;

import im.yixin.media.BMImageLoader;

public final class InvestUserViewHolder extends BaseItemViewHolder {
    /**
     * May be null; taps are then ignored.
     */
    private final OnItemEventListener listener;

    public InvestUserViewHolder(ViewGroup parent, OnItemEventListener listener) {
        super(inflateView(parent));
        this.listener = listener;
    }

    private static View inflateView(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent == null ? null : parent.getContext())
                .inflate(R.layout.nn_item_content_invest_user, parent, false);
        return inflate;
    }

    @Override
    public void bind(Object data) {
        // Other data leaves the row unchanged.
        if (data != null && data instanceof NNContentInvestUsers) {
            // Requires getUser() and its getImg() to be non-null, since both are dereferenced
            // directly.
            NNSimpleUser user = ((NNContentInvestUsers) data).getUser();
            // The rank shown below is the adapter position plus one, so the first row shows 1. It
            // is fixed at bind time.
            BMImageLoader.displayAvatar40((ImageView) itemView.findViewById(R.id.iv_user_avatar),
                    user.getImg().url);
            ((TextView) itemView.findViewById(R.id.tv_invest_order)).setText(String.valueOf(super.getAdapterPosition() + 1));
            ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(user.getNickName());
            ((TextView) itemView.findViewById(R.id.tv_invested_num)).setText(String.valueOf(((NNContentInvestUsers) data).getInvestAmount()));
            ((TextView) itemView.findViewById(R.id.tv_my_profit)).setText("￥" + InvestTextUtils.helper.formatTwoDecimals(((NNContentInvestUsers) data).getMyProfit()));
            itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (listener != null) {
                        // Passes the clicked view, the position at click time, the constant 4 and
                        // the original data object.
                        listener.onItemEvent(it, InvestUserViewHolder.this.getAdapterPosition(), 4, data);
                    }
                }
            });
        }
    }
}
