/*
 * Connects an AddrBooksFragment to its inflated layout. The constructor finds each required view
 * in the source hierarchy and stores it in a fragment field. It also makes taps on the setup view
 * call onSetup, through a listener that drops rapid repeat clicks. unbind undoes this once,
 * clearing the fragment's view fields and detaching the click listener, and a second call throws.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CustomToolbar;

import im.yixin.common.widget.LetterIndexView;

public class AddrBooksFragment_ViewBinding implements Unbinder {
  private AddrBooksFragment target;

  private View viewSetup;

  @UiThread
  public AddrBooksFragment_ViewBinding(final AddrBooksFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted
    // string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.permission = Utils.findRequiredView(source, R.id.permission, "field 'permission'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'letterIndexView'", LetterIndexView.class);
    target.hitLetter = Utils.findRequiredViewAsType(source, R.id.hit_letter, "field 'hitLetter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setup, "method 'onSetup'");
    // Kept so that unbind can detach the listener from this exact view.
    viewSetup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrBooksFragment target = this.target;
    // A null target means the bindings were already released, so a second unbind fails at once
    // rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.content = null;
    target.permission = null;
    target.empty = null;
    target.recyclerView = null;
    target.letterIndexView = null;
    target.hitLetter = null;

    viewSetup.setOnClickListener(null);
    viewSetup = null;
  }
}
