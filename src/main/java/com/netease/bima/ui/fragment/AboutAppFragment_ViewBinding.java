/*
 * Connects AboutAppFragment's view fields to the views in its inflated layout and wires the
 * version text's click to onLogo, then undoes all of it on unbind.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class AboutAppFragment_ViewBinding implements Unbinder {
  private AboutAppFragment target;

  private View viewLogoAndVersion;

  @UiThread
  public AboutAppFragment_ViewBinding(final AboutAppFragment target, View source) {
    this.target = target;

    View view;
    target.function = Utils.findRequiredView(source, R.id.function_intro, "field 'function'");
    target.update = Utils.findRequiredView(source, R.id.version_update, "field 'update'");
    // One lookup serves both the versionTv field and the click handler; the view is kept so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.logo_and_version, "field 'versionTv' and method 'onLogo'");
    target.versionTv = Utils.castView(view, R.id.logo_and_version, "field 'versionTv'", TextView.class);
    viewLogoAndVersion = view;
    // The debounced listener drops a click that arrives before the previous one has finished
    // dispatching, so the tap counter in onLogo sees at most one click per dispatch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogo();
      }
    });
    target.issueTv = Utils.findRequiredViewAsType(source, R.id.issue, "field 'issueTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAppFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.function = null;
    target.update = null;
    target.versionTv = null;
    target.issueTv = null;

    viewLogoAndVersion.setOnClickListener(null);
    viewLogoAndVersion = null;
  }
}
