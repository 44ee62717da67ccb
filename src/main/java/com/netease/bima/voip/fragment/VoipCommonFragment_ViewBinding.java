/*
 * Binds every shared call view of VoipCommonFragment by id and attaches debounced click listeners
 * to cancel, accept, hangup and mute, each forwarding to onCommonClick. Lookups use the required
 * variants. A layout lacking any of these ids, or holding a view of the wrong type, fails at bind
 * time rather than later. The four clickable views are held here so unbind can detach their
 * listeners after nulling the fragment's fields. Subclass bindings call this constructor first and
 * this unbind last.
 */
package com.netease.bima.voip.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.voip.R;

public class VoipCommonFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind, so it doubles as the already-cleared
   * flag.
   */
  private VoipCommonFragment target;

  private View cancelView;

  private View acceptView;

  private View hangupView;

  private View muteView;

  @UiThread
  public VoipCommonFragment_ViewBinding(final VoipCommonFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup, so the same instance is cast into the field and
    // given the listener.
    View view;
    target.middleLayout = Utils.findRequiredView(source, R.id.info_layout, "field 'middleLayout'");
    target.peerName = Utils.findRequiredViewAsType(source, R.id.peer_name, "field 'peerName'", TextView.class);
    target.currentStatus = Utils.findRequiredViewAsType(source, R.id.current_status, "field 'currentStatus'", TextView.class);
    target.peerIcon = Utils.findRequiredViewAsType(source, R.id.peer_icon, "field 'peerIcon'", ImageView.class);
    target.bottomActionLayout = Utils.findRequiredView(source, R.id.voip_bottom_action, "field 'bottomActionLayout'");
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCommonClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // A second click that arrives before the main thread re-enables the debouncer is dropped, so
    // quick double taps reach onCommonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'onCommonClick'");
    target.accept = Utils.castView(view, R.id.accept, "field 'accept'", TextView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommonClick(clickedView);
      }
    });
    target.bottomControlLayout = Utils.findRequiredView(source, R.id.voip_bottom_control, "field 'bottomControlLayout'");
    view = Utils.findRequiredView(source, R.id.hangup, "field 'hangup' and method 'onCommonClick'");
    target.hangup = Utils.castView(view, R.id.hangup, "field 'hangup'", TextView.class);
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mute, "field 'mute' and method 'onCommonClick'");
    target.mute = Utils.castView(view, R.id.mute, "field 'mute'", TextView.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommonClick(clickedView);
      }
    });
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", Chronometer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoipCommonFragment target = this.target;
    // A repeated unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer holds views after its view is gone.
    target.middleLayout = null;
    target.peerName = null;
    target.currentStatus = null;
    target.peerIcon = null;
    target.bottomActionLayout = null;
    target.cancel = null;
    target.accept = null;
    target.bottomControlLayout = null;
    target.hangup = null;
    target.mute = null;
    target.timer = null;

    // Listeners are removed because each one captures target, which would otherwise stay reachable
    // through the views.
    cancelView.setOnClickListener(null);
    cancelView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;
    muteView.setOnClickListener(null);
    muteView = null;
  }
}
