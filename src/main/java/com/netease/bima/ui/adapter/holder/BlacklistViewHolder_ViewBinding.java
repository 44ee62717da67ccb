/*
 * Binds BlacklistViewHolder's avatar and name views and wires a debounced click on the remove view
 * to onRemove. The holder has no field for the remove view, so only this binder keeps a reference
 * to it, which unbind uses to detach the listener.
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

public class BlacklistViewHolder_ViewBinding implements Unbinder {
  private BlacklistViewHolder target;

  private View removeView;

  @UiThread
  public BlacklistViewHolder_ViewBinding(final BlacklistViewHolder target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    // Looked up only for its click handler, which is why the message names a method instead of a
    // field.
    view = Utils.findRequiredView(source, R.id.remove, "method 'onRemove'");
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemove();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlacklistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;

    removeView.setOnClickListener(null);
    removeView = null;
  }
}
