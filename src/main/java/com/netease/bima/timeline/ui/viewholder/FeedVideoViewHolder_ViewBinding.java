/*
 * ButterKnife binding for FeedVideoViewHolder: the base binding fills the inherited views first,
 * then the four video views are looked up by id and type-checked. unbind clears these four before
 * letting the base clear its own fields.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedVideoViewHolder_ViewBinding extends FeedViewHolderBase_ViewBinding {
  private FeedVideoViewHolder target;

  @UiThread
  public FeedVideoViewHolder_ViewBinding(FeedVideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_cover_view, "field 'videoView'", ImageView.class);
    target.videoStatus = Utils.findRequiredViewAsType(source, R.id.video_status, "field 'videoStatus'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedVideoViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoLayout = null;
    target.videoView = null;
    target.videoStatus = null;
    target.videoDuration = null;

    super.unbind();
  }
}
