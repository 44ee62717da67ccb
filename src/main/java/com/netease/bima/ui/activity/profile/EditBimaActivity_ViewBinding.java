/*
 * Sets the activity's bimaEt and clear fields from views found by id under the given root view.
 * unbind nulls those two fields and drops the target.
 */
package com.netease.bima.ui.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class EditBimaActivity_ViewBinding implements Unbinder {
  private EditBimaActivity target;

  @UiThread
  public EditBimaActivity_ViewBinding(EditBimaActivity target, View source) {
    this.target = target;

    target.bimaEt = Utils.findRequiredViewAsType(source, R.id.bima_ed, "field 'bimaEt'", EditText.class);
    target.clear = Utils.findRequiredView(source, R.id.bima_clear, "field 'clear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBimaActivity target = this.target;
    // A second unbind call fails here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bimaEt = null;
    target.clear = null;
  }
}
