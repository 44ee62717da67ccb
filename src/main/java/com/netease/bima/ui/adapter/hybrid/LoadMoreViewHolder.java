/*
 * Shows a load-more status line by mapping an integer status to a string resource. A status with
 * no mapping clears the text.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;

public final class LoadMoreViewHolder extends BaseViewHolder2<Integer> {

    @BindView(R.id.textView)
    public TextView textView;

    LoadMoreViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_load_more);
    }

    LoadMoreViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Integer integer) {
        bindState(integer);
    }

    protected void bindState(Integer integer) {
        // A null status is treated as 0, which has no mapped string.
        int stringRes = getStatusTextRes(integer != null ? integer : 0);
        // Resource 0 means no text, so the view is cleared instead of keeping the text of a
        // previous bind.
        if (stringRes == 0) {
            textView.setText(null);
        } else {
            textView.setText(stringRes);
        }
    }

    /**
     * Maps status codes 1 to 4 to their strings, and any other value maps to 0. For example, 2
     * gives loading_more and 5 gives 0.
     */
    private static int getStatusTextRes(int status) {
        int res = 0;
        if (status == 1) {
            res = R.string.load_more;
        } else if (status == 2) {
            res = R.string.loading_more;
        } else if (status == 3) {
            res = R.string.no_more;
        } else if (status == 4) {
            res = R.string.load_more_failure;
        }
        return res;
    }
}
