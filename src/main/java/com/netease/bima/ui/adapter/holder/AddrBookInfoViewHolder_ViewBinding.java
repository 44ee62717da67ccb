/*
 * Assigns AddrBookInfoViewHolder's avatar and two text views from the row layout, and clears them
 * again on unbind. Construction throws if any of the three ids is absent from source.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class AddrBookInfoViewHolder_ViewBinding implements Unbinder {
  private AddrBookInfoViewHolder target;

  @UiThread
  public AddrBookInfoViewHolder_ViewBinding(AddrBookInfoViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
  }

  @Override
  public void unbind() {
    AddrBookInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so a repeated unbind hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
  }
}
