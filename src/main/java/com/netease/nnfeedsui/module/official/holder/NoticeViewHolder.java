/*
 * Builds a list row that shows one line of notice text. The constructor inflates the row layout
 * and hides its two decorative images and its divider area, and bind then fills in the text. The
 * hiding happens only at construction, so a recycled holder keeps those parts hidden without any
 * work in bind.
 */
package com.netease.nnfeedsui.module.official.holder;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;

public final class NoticeViewHolder extends BaseItemViewHolder {
    // Checks the parent and inflates the item view before the superclass constructor runs.
    private static View inflateItem(View parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The parent must be a ViewGroup for this cast. attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nn_comment_item_end, (ViewGroup) parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "LayoutInflater.from(pare…rent as ViewGroup, false)");
        return view;
    }

    public NoticeViewHolder(View parent) {
        super(inflateItem(parent));
        Intrinsics.checkExpressionValueIsNotNull((Object) this.itemView, "itemView");
        ImageView leftDressImage = (ImageView) this.itemView.findViewById(R.id.lv_left_dress);
        Intrinsics.checkExpressionValueIsNotNull((Object) leftDressImage, "itemView.lv_left_dress");
        // GONE rather than INVISIBLE, so the hidden images take up no space in the row's layout.
        leftDressImage.setVisibility(View.GONE);
        Intrinsics.checkExpressionValueIsNotNull((Object) this.itemView, "itemView");
        ImageView rightDressImage = (ImageView) this.itemView.findViewById(R.id.lv_right_dress);
        Intrinsics.checkExpressionValueIsNotNull((Object) rightDressImage, "itemView.lv_right_dress");
        rightDressImage.setVisibility(View.GONE);
        Intrinsics.checkExpressionValueIsNotNull((Object) this.itemView, "itemView");
        ConstraintLayout constraintLayout = (ConstraintLayout) this.itemView.findViewById(R.id.divider_area);
        Intrinsics.checkExpressionValueIsNotNull((Object) constraintLayout, "itemView.divider_area");
        constraintLayout.setVisibility(View.GONE);
    }

    @Override
    public void bind(Object data) {
        // Only String data is shown. Any other type, including null, leaves the text the row
        // showed before.
        if (data instanceof String) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
            TextView textView = (TextView) view.findViewById(R.id.tv_notice);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "itemView.tv_notice");
            textView.setText((String) data);
        }
    }
}
