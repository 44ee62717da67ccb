/*
 * Wires a RecommendFriendViewHolder to its layout. Each required view is found by id and stored in
 * the holder's field, and the add view gets a debounced listener that calls onAdd. unbind clears
 * those fields and detaches the listener through the separately kept add view. It throws
 * IllegalStateException if called a second time.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class RecommendFriendViewHolder_ViewBinding implements Unbinder {
  private RecommendFriendViewHolder target;

  private View viewAdd;

  @UiThread
  public RecommendFriendViewHolder_ViewBinding(final RecommendFriendViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
    target.added = Utils.findRequiredView(source, R.id.added, "field 'added'");
    // The add view is stored both in the holder and here, because unbind nulls the holder field
    // before it removes the listener.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
    target.add = view;
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendViewHolder target = this.target;
    // A null target means unbind already ran. Clearing it next makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.added = null;
    target.add = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
