/*
 * Butter Knife view binding for PickedViewHolder: the constructor looks up the avatar ImageView
 * inside the row view, and unbind clears that field and the target.
 */
package com.netease.bima.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PickedAdapter$PickedViewHolder_ViewBinding implements Unbinder {
  private PickedAdapter.PickedViewHolder target;

  @UiThread
  public PickedAdapter$PickedViewHolder_ViewBinding(PickedAdapter.PickedViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view has no R.id.avatar child or if that child is not
    // an ImageView.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickedAdapter.PickedViewHolder target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
  }
}
