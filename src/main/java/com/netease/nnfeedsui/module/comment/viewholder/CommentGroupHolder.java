/*
 * Shows a section title row in a comment list. The constructor inflates the group-title layout
 * without attaching it to the parent. bindTitle fills in the title text, and hideDivider removes
 * the divider area; each looks its view up again on every call.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nnfeedsui.R;

public final class CommentGroupHolder extends RecyclerView.ViewHolder {

    public CommentGroupHolder(View parent) {
        // Passing attachToRoot false leaves attaching the row to the RecyclerView; the parent only
        // supplies layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.nn_comment_item_group_title, (ViewGroup) parent, false));
    }

    public final void bindTitle(String title) {
        TextView textview = itemView.findViewById(R.id.title);
        textview.setText((CharSequence) title);
    }

    public final void hideDivider() {
        ConstraintLayout divider = itemView.findViewById(R.id.divider_area);
        // GONE takes the divider area out of layout so the row gets shorter, unlike INVISIBLE.
        divider.setVisibility(View.GONE);
    }
}
