/*
 * Connects SelectCountryFragment's annotated views to the inflated layout and wires a debounced
 * click on the back button to actionBack(). The back view is also kept in its own field so unbind
 * can remove its listener after clearing the fragment's references. unbind may be called only
 * once.
 */
package com.netease.bima.ui.fragment.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

import im.yixin.common.widget.LetterIndexView;

public class SelectCountryFragment_ViewBinding implements Unbinder {
  private SelectCountryFragment target;

  private View actionBackView;

  @UiThread
  public SelectCountryFragment_ViewBinding(final SelectCountryFragment target, View source) {
    this.target = target;

    View view;
    // action_back is both a field and the actionBack() trigger; findRequiredView throws if the
    // layout lacks it, and the typed lookups below also throw when an id is missing or has the
    // wrong view type.
    target.actionBack = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'actionBack'");
    view = target.actionBack;
    actionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionBack();
      }
    });
    target.countryView = Utils.findRequiredViewAsType(source, R.id.country_list, "field 'countryView'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'letterIndexView'", LetterIndexView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_country, "field 'searchView'", SearchView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;
    target.countryView = null;
    target.letterIndexView = null;
    target.searchView = null;
    target.emptyView = null;

    actionBackView.setOnClickListener(null);
    actionBackView = null;
  }
}
