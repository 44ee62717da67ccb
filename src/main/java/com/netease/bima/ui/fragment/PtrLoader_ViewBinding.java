/*
 * Fills a PtrLoader's two public fields from a source view, checking each found view against its
 * expected class, and nulls them in unbind. findRequiredViewAsType throws when an id is absent or
 * the view has another type.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.netease.bima.R;

public class PtrLoader_ViewBinding implements Unbinder {
  private PtrLoader target;

  @UiThread
  public PtrLoader_ViewBinding(PtrLoader target, View source) {
    this.target = target;

    target.ptrView = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'ptrView'", SuperSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the holder reachable after the field is cleared; calling unbind a
    // second time throws.
    PtrLoader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrView = null;
    target.recyclerView = null;
  }
}
