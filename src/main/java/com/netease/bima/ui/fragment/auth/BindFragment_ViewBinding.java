/*
 * Connects BindFragment's layout to its click handlers. The back view is both injected into
 * actionBack and made to call onActionBack. The bind button and agreement link only receive
 * listeners for onBind and onBindAgreement. Each listener is debounced. All three views are held
 * so that unbind can remove their listeners after clearing actionBack and nulling target.
 */
package com.netease.bima.ui.fragment.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

/**
 * BindFragment 自动构建文件勿改
 *
 */

public class BindFragment_ViewBinding implements Unbinder {
  private BindFragment target;

  private View actionBackView;
  private View bindAgreementView;
  private View bindView;

  @UiThread
  public BindFragment_ViewBinding(final BindFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'onActionBack'");
    target.actionBack = view;
    actionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBack();
      }
    });
    // The description says "method" only, since no field exists for this view; it labels the error
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.bind, "method 'onBind'");
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBind();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_agreement, "method 'onBindAgreement'");
    bindAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindFragment target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;

    actionBackView.setOnClickListener(null);
    actionBackView = null;
    bindView.setOnClickListener(null);
    bindView = null;
    bindAgreementView.setOnClickListener(null);
    bindAgreementView = null;
  }
}
