/*
 * Connects InputIdentityFragment to its layout. The constructor finds both text fields, both clear
 * icons and the next button in the root view, and routes next clicks to onNextClick. unbind nulls
 * every field and detaches that listener, and may run only once.
 */
package com.netease.bima.face.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.face.R;

public class InputIdentityFragment_ViewBinding implements Unbinder {
  private InputIdentityFragment target;

  private View nextView;

  @UiThread
  public InputIdentityFragment_ViewBinding(final InputIdentityFragment target, View source) {
    this.target = target;

    View view;
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", EditText.class);
    target.input_identity = Utils.findRequiredViewAsType(source, R.id.input_identity, "field 'input_identity'", EditText.class);
    target.nameClear = Utils.findRequiredView(source, R.id.name_clear, "field 'nameClear'");
    target.identityClear = Utils.findRequiredView(source, R.id.identity_clear, "field 'identityClear'");
    // One lookup of next serves both the field and the click handler, so they always share a view.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    // The debouncing listener ignores clicks until its posted re-enable runs, limiting repeated
    // submissions from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputIdentityFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_name = null;
    target.input_identity = null;
    target.nameClear = null;
    target.identityClear = null;
    target.next = null;

    // Only next got a listener in this class; the clear icons' listeners are set by the fragment
    // itself and are not removed here.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
