/*
 * Shows a group title row whose text is the nn_comment_new string formatted with an Integer from
 * the bound data.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;

public final class GroupTitleHolder extends BaseItemViewHolder {

    public GroupTitleHolder(View parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nn_comment_item_group_title, (ViewGroup) parent, false));
    }

    @Override
    public void bind(Object data) {
        // Data of any other type is ignored, so the row keeps its previous title.
        if (data instanceof Integer) {
            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            titleView.setText(itemView.getContext().getString(R.string.nn_comment_new, (Integer) data));
        }
    }
}
