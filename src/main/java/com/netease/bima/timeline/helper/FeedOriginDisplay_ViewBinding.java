/*
 * Butter Knife binding for FeedOriginDisplay: the constructor looks up each annotated view by id
 * in the source view and assigns it to the matching public field, and unbind clears those fields.
 * It keeps the target until unbind, and unbind may run only once.
 */
package com.netease.bima.timeline.helper;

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
import com.netease.bima.timeline.ui.widget.Sudoku;
import com.netease.bima.widget.ExpandableTextLayout;

public class FeedOriginDisplay_ViewBinding implements Unbinder {
  private FeedOriginDisplay target;

  @UiThread
  public FeedOriginDisplay_ViewBinding(FeedOriginDisplay target, View source) {
    this.target = target;

    target.targetText = Utils.findRequiredViewAsType(source, R.id.target_nick, "field 'targetText'", ExpandableTextLayout.class);
    target.sudoku = Utils.findRequiredViewAsType(source, R.id.gridLayout_image, "field 'sudoku'", Sudoku.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_cover_view, "field 'videoView'", ImageView.class);
    target.videoStatus = Utils.findRequiredViewAsType(source, R.id.video_status, "field 'videoStatus'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.articleContent = Utils.findRequiredView(source, R.id.article_content, "field 'articleContent'");
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedOriginDisplay target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetText = null;
    target.sudoku = null;
    target.videoLayout = null;
    target.videoView = null;
    target.videoStatus = null;
    target.videoDuration = null;
    target.articleContent = null;
    target.playerView = null;
  }
}
