/*
 * Binds the fragment's tvUrl field to the TextView with id content_acc_platform in the given root
 * view, and clears it again on unbind.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ContentAccCreatedFragment_ViewBinding implements Unbinder {
  private ContentAccCreatedFragment target;

  @UiThread
  public ContentAccCreatedFragment_ViewBinding(ContentAccCreatedFragment target, View source) {
    this.target = target;

    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.content_acc_platform, "field 'tvUrl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentAccCreatedFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUrl = null;
  }
}
