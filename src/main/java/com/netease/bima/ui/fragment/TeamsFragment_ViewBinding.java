/*
 * Connects TeamsFragment's fields to views in a given root and wires the create button. The
 * constructor stores the typed recyclerView and toolbar on the fragment and attaches a debounced
 * listener on start_team_talk that calls onStartTeamTalk. unbind nulls those fields, detaches the
 * listener, and throws if called twice.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CustomToolbar;

public class TeamsFragment_ViewBinding implements Unbinder {
  private TeamsFragment target;

  private View startTeamTalkButton;

  @UiThread
  public TeamsFragment_ViewBinding(final TeamsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
    // start_team_talk has no field on the fragment; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.start_team_talk, "method 'onStartTeamTalk'");
    startTeamTalkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTeamTalk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final TeamsFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching the released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;

    startTeamTalkButton.setOnClickListener(null);
    startTeamTalkButton = null;
  }
}
