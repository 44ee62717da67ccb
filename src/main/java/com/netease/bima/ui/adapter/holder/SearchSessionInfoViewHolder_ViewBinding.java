/*
 * Looks up the avatar and the two text lines of a SearchSessionInfoViewHolder by id and assigns
 * them to its fields, and unbind nulls them again. No click handlers are attached, and a second
 * unbind throws IllegalStateException.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class SearchSessionInfoViewHolder_ViewBinding implements Unbinder {
  private SearchSessionInfoViewHolder target;

  @UiThread
  public SearchSessionInfoViewHolder_ViewBinding(SearchSessionInfoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSessionInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
  }
}
