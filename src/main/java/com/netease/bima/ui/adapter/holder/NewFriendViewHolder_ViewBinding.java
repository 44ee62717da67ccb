/*
 * Connects a NewFriendViewHolder to its row views. The constructor looks up each required view by
 * id and stores it in the holder's public field. It also attaches debounced click listeners that
 * call onAdd and onAccept. The two clickable views are kept here as well, so unbind can detach
 * their listeners after the holder's fields are cleared; a second unbind throws
 * IllegalStateException.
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

public class NewFriendViewHolder_ViewBinding implements Unbinder {
  private NewFriendViewHolder target;

  private View viewAdd;

  private View viewAccept;

  @UiThread
  public NewFriendViewHolder_ViewBinding(final NewFriendViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, naming the
    // quoted field, so layout and fields must stay in step.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
    target.added = Utils.findRequiredView(source, R.id.added, "field 'added'");
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
    target.add = view;
    viewAdd = view;
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // released, so a rapid double tap normally reaches onAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'onAccept'");
    target.accept = view;
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccept();
      }
    });
    target.applied = Utils.findRequiredView(source, R.id.applied, "field 'applied'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendViewHolder target = this.target;
    // Clearing target right after this check makes a repeat call fail here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.added = null;
    target.add = null;
    target.accept = null;
    target.applied = null;

    // Listeners are removed through the views kept here, because the holder's own fields are
    // already null at this point.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
