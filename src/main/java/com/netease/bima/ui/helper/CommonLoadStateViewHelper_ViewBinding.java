/*
 * Fills the helper's five view fields by id from the source view; ButterKnife.bind in the helper
 * reaches this class by its name. findRequiredViewAsType and findRequiredView throw if a view is
 * missing or has the wrong type. unbind nulls those fields and clears target, so a second call
 * throws IllegalStateException.
 */
package com.netease.bima.ui.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class CommonLoadStateViewHelper_ViewBinding implements Unbinder {
  private CommonLoadStateViewHelper target;

  @UiThread
  public CommonLoadStateViewHelper_ViewBinding(CommonLoadStateViewHelper target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    // loading is declared as a plain View, so it uses findRequiredView without a type check.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonLoadStateViewHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.text2 = null;
    target.action = null;
    target.loading = null;
  }
}
