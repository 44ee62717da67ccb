/*
 * Extends the base binding with this screen's views. After the base class binds the preview and
 * the finder, it binds the gallery button, the own-code link and the description layout into
 * fields, and it attaches debouncing click listeners that call onFromLocal, onSelfQrCode and
 * torch. The flash-light view gets a listener but no field. unbind clears the fields, detaches all
 * three listeners, and then lets the base unbind clear the shared views; a second unbind throws
 * before any of that runs.
 */
package com.netease.bima.ui.activity.barcode;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class QRCodeActivity_ViewBinding extends BarcodeActivity_ViewBinding {
  private QRCodeActivity target;

  private View fromLocalView;

  private View selfQrCodeView;

  private View flashLightView;

  @UiThread
  public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
    super(target, source);

    // Kept apart from the base class's target so that unbind can clear the subclass fields before
    // calling super.unbind.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.from_local, "field 'fromLocalBtn' and method 'onFromLocal'");
    target.fromLocalBtn = view;
    fromLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFromLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_qr_code, "field 'myQrCode' and method 'onSelfQrCode'");
    target.myQrCode = view;
    selfQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelfQrCode();
      }
    });
    target.descLayout = Utils.findRequiredView(source, R.id.desc_layout, "field 'descLayout'");
    view = Utils.findRequiredView(source, R.id.flash_light, "method 'torch'");
    flashLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.torch();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromLocalBtn = null;
    target.myQrCode = null;
    target.descLayout = null;

    fromLocalView.setOnClickListener(null);
    fromLocalView = null;
    selfQrCodeView.setOnClickListener(null);
    selfQrCodeView = null;
    flashLightView.setOnClickListener(null);
    flashLightView = null;

    super.unbind();
  }
}
