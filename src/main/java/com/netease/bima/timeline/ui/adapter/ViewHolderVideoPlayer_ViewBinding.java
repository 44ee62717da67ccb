/*
 * Connects the five view fields of ViewHolderVideoPlayer to views found by id under a source view,
 * and clears them again on unbind.
 */
package com.netease.bima.timeline.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.bima.timeline.R;

public class ViewHolderVideoPlayer_ViewBinding implements Unbinder {
  private ViewHolderVideoPlayer holder;

  @UiThread
  public ViewHolderVideoPlayer_ViewBinding(ViewHolderVideoPlayer target, View source) {
    this.holder = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, if a view is missing
    // or has another type.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_cover_view, "field 'videoView'", ImageView.class);
    target.videoStatus = Utils.findRequiredViewAsType(source, R.id.video_status, "field 'videoStatus'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderVideoPlayer holder = this.holder;
    // A second unbind throws, because the first one nulls the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulling the fields releases the holder's references to the row's views.
    holder.videoLayout = null;
    holder.videoView = null;
    holder.videoStatus = null;
    holder.videoDuration = null;
    holder.playerView = null;
  }
}
