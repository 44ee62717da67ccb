/*
 * Connects AddrBookFragment's name, phone and icon views to the layout and routes the invite
 * button's clicks to onClick, undoing both on unbind.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class AddrBookFragment_ViewBinding implements Unbinder {
  private AddrBookFragment target;

  private View viewInviteButton;

  @UiThread
  public AddrBookFragment_ViewBinding(final AddrBookFragment target, View source) {
    this.target = target;

    View view;
    target.friendName = Utils.findRequiredViewAsType(source, R.id.invite_friend_name, "field 'friendName'", TextView.class);
    target.friendPhoneNum = Utils.findRequiredViewAsType(source, R.id.invite_friend_phonenum, "field 'friendPhoneNum'", TextView.class);
    target.friendIcon = Utils.findRequiredViewAsType(source, R.id.invite_friend_icon, "field 'friendIcon'", ImageView.class);
    // The invite button is not a field; it is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.invite_button, "method 'onClick'");
    viewInviteButton = view;
    // Debounced, so clicks landing before the previous one has been dispatched are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrBookFragment target = this.target;
    // A repeated unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendName = null;
    target.friendPhoneNum = null;
    target.friendIcon = null;

    viewInviteButton.setOnClickListener(null);
    viewInviteButton = null;
  }
}
