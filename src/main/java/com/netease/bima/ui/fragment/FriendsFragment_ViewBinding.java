/*
 * Binds FriendsFragment's recycler view, letter index and hit-letter text view from the inflated
 * layout by id, and unbind reverses it. Each lookup goes through Utils.findRequiredViewAsType, so
 * a missing or mistyped view throws at bind time instead of leaving the field null.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

import im.yixin.common.widget.LetterIndexView;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  @UiThread
  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'letterIndexView'", LetterIndexView.class);
    target.hitLetter = Utils.findRequiredViewAsType(source, R.id.hit_letter, "field 'hitLetter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind hits the null check
    // above and throws.
    this.target = null;

    target.recyclerView = null;
    target.letterIndexView = null;
    target.hitLetter = null;
  }
}
