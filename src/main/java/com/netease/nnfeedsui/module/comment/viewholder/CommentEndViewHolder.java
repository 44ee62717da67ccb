/*
 * Footer row for the comment list. It is inflated from nn_comment_item_end under the given parent
 * and shows a notice string when bound. It can also hide its two side images and show a divider
 * area in their place.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;

public final class CommentEndViewHolder extends BaseItemViewHolder {
    @Override
    public void bind(Object data) {
        // Data that is not a String leaves the current notice text unchanged.
        if (data instanceof String) {
            ((TextView) itemView.findViewById(R.id.tv_notice)).setText((String) data);
        }
    }

    public void showDividerArea() {
        ((ImageView) itemView.findViewById(R.id.lv_left_dress)).setVisibility(View.GONE);
        ((ImageView) itemView.findViewById(R.id.lv_right_dress)).setVisibility(View.GONE);
        ((ConstraintLayout) itemView.findViewById(R.id.divider_area)).setVisibility(View.VISIBLE);
    }

    public CommentEndViewHolder(View parent) {
        super(inflateEnd(parent));
    }

    /**
     * Static so it can run inside the super call. The parent supplies the context and layout
     * params, but the view is returned unattached.
     */
    private static View inflateEnd(View parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nn_comment_item_end, (ViewGroup) parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…rent as ViewGroup, false)");
        return view;
    }
}
