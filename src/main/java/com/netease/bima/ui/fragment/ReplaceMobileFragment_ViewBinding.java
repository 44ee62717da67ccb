/*
 * Looks up five views of ReplaceMobileFragment by id in the source view and assigns them to the
 * fragment's fields. The three typed fields are checked against TextView or EditText, and the
 * other two are taken as plain View. A missing id or a wrong type throws at bind time, naming the
 * field in the message. unbind nulls all five and can run only once; a second call throws
 * IllegalStateException.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ReplaceMobileFragment_ViewBinding implements Unbinder {
  private ReplaceMobileFragment target;

  @UiThread
  public ReplaceMobileFragment_ViewBinding(ReplaceMobileFragment target, View source) {
    this.target = target;

    target.areaSelect = Utils.findRequiredView(source, R.id.area, "field 'areaSelect'");
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.phone_replace_tip, "field 'currentTv'", TextView.class);
    target.areaCodeTv = Utils.findRequiredViewAsType(source, R.id.area_code, "field 'areaCodeTv'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.phoneClear = Utils.findRequiredView(source, R.id.phone_clear, "field 'phoneClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the five fields be reset after this.target has been cleared.
    ReplaceMobileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaSelect = null;
    target.currentTv = null;
    target.areaCodeTv = null;
    target.editPhone = null;
    target.phoneClear = null;
  }
}
