/*
 * Adds space below the last item of a RecyclerView only, and leaves every other item's offsets
 * untouched.
 */
package com.netease.nim.uikit.business.setting.team.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public SpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    // Example: with 5 items, only the view at layout position 4 gets outRect.bottom set to
    // spacing.
    if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
      outRect.bottom = spacing;
    }
  }
}
