/*
 * Binds the two base views by ID into the activity's fields; Utils.findRequiredViewAsType fails if
 * either view is missing or has the wrong type. unbind nulls those fields and the target
 * reference, so a second unbind throws IllegalStateException.
 */
package com.netease.bima.ui.activity.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class BarcodeActivity_ViewBinding implements Unbinder {
  private BarcodeActivity target;

  @UiThread
  public BarcodeActivity_ViewBinding(BarcodeActivity target, View source) {
    this.target = target;

    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewView'", SurfaceView.class);
    target.finderView = Utils.findRequiredViewAsType(source, R.id.finder, "field 'finderView'", FinderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.finderView = null;
  }
}
