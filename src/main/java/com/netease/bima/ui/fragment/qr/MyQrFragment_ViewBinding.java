/*
 * ButterKnife binder for MyQrFragment: the constructor finds each view by id in the source view
 * and assigns it to the fragment's public field. findRequiredViewAsType throws if a view is absent
 * or of the wrong type. unbind clears all five fields and can run only once.
 */
package com.netease.bima.ui.fragment.qr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class MyQrFragment_ViewBinding implements Unbinder {
  private MyQrFragment target;

  @UiThread
  public MyQrFragment_ViewBinding(MyQrFragment target, View source) {
    // Kept so that unbind can reach the same fragment later.
    this.target = target;

    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.quanquan = Utils.findRequiredViewAsType(source, R.id.quanquan, "field 'quanquan'", TextView.class);
    target.qrLayout = Utils.findRequiredViewAsType(source, R.id.qr_layout, "field 'qrLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQrFragment target = this.target;
    // A second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call is caught by the check above.
    this.target = null;

    // Dropping the references stops the fragment from holding on to views of a destroyed layout.
    target.qrCode = null;
    target.head = null;
    target.name = null;
    target.quanquan = null;
    target.qrLayout = null;
  }
}
