package com.netease.nim.uikit.common.ui.a.c;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the items of a list: GapItemDecoration(horizontal gap, vertical gap,
 * includeEdge). Each item but the first gets the gaps before it; includeEdge also puts them
 * before the first and after the last item.
 */
public class GapItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;

    private final int verticalSpacing;

    private final boolean includeEdge;

    public GapItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        if (position > 0 || includeEdge) {
            outRect.left = horizontalSpacing;
            outRect.top = verticalSpacing;
        }
        if (includeEdge && position == state.getItemCount() - 1) {
            outRect.right = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
