/*
 * Connects AddrBookInfoActViewHolder's fields to the views in its row layout and routes taps on
 * the add and invite views to onAdd and onInvite. ButterKnife.bind creates this binder for the
 * holder. unbind later reverses every assignment, detaches both listeners and may run only once.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class AddrBookInfoActViewHolder_ViewBinding implements Unbinder {
  private AddrBookInfoActViewHolder target;

  /**
   * Kept so that unbind can detach the listener even after the holder's add field has been
   * cleared.
   */
  private View addView;

  private View inviteView;

  @UiThread
  public AddrBookInfoActViewHolder_ViewBinding(final AddrBookInfoActViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and the message names the field
    // it was meant for.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
    target.added = Utils.findRequiredView(source, R.id.added, "field 'added'");
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
    target.add = view;
    addView = view;
    // The debouncing listener drops a further click that arrives before it re-enables, so a rapid
    // double tap calls onAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "field 'invite' and method 'onInvite'");
    target.invite = view;
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInvite();
      }
    });
  }

  @Override
  public void unbind() {
    AddrBookInfoActViewHolder target = this.target;
    // A second unbind throws rather than acting on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.added = null;
    target.add = null;
    target.invite = null;

    addView.setOnClickListener(null);
    addView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
