/*
 * Fills four view fields of a PickFriendFragment from a root view on construction and sets them
 * back to null on unbind. target also serves as the bound flag: it is non-null until unbind.
 */
package com.netease.bima.ui.fragment.pick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CustomToolbar;

import im.yixin.common.widget.LetterIndexView;

/**
 * Binds the list, the letter index with its hit letter, and the toolbar of PickFriendFragment.
 */
public class PickFriendFragment_ViewBinding implements Unbinder {
  private PickFriendFragment target;

  @UiThread
  public PickFriendFragment_ViewBinding(PickFriendFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout mismatch shows up when binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'letterIndexView'", LetterIndexView.class);
    target.hitLetter = Utils.findRequiredViewAsType(source, R.id.hit_letter, "field 'hitLetter'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickFriendFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.letterIndexView = null;
    target.hitLetter = null;
    target.toolbar = null;
  }
}
