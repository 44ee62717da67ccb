/*
 * Wires a DiagActivity to its layout. The constructor looks up three EditText fields and two
 * clickable views by id, assigns the fields straight into the activity, and routes clicks to
 * onCrash and onInvite. unbind undoes all of it and can run only once, because it clears the
 * target reference that it checks.
 */
package com.netease.bima.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class DiagActivity_ViewBinding implements Unbinder {
  private DiagActivity target;

  /**
   * Kept only so unbind can detach the click listeners; the activity itself holds no reference to
   * these two views.
   */
  private View crashButton;
  private View inviteButton;

  @UiThread
  public DiagActivity_ViewBinding(final DiagActivity target, View source) {
    this.target = target;

    // The findRequiredView variants throw if the id is missing from source, so a layout without
    // these views fails here instead of leaving a null field.
    target.accid = Utils.findRequiredViewAsType(source, R.id.accid, "field 'accid'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.build = Utils.findRequiredViewAsType(source, R.id.build, "field 'build'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.crash, "method 'onCrash'");
    crashButton = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls onCrash once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCrash();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "method 'onInvite'");
    inviteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiagActivity target = this.target;
    // A second call throws, because the first call sets this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accid = null;
    target.mobile = null;
    target.build = null;

    crashButton.setOnClickListener(null);
    crashButton = null;
    inviteButton.setOnClickListener(null);
    inviteButton = null;
  }
}
