/*
 * Binds FeedViewHolderBase's shared row views (header, text, counters, actions and status) to ids
 * in the row layout, and clears them again on unbind. The target reference doubles as the
 * bound-state flag: it is set in the constructor and nulled on the first unbind, so a second
 * unbind throws. A subclass binding calls this constructor before its own lookups and calls this
 * unbind after clearing its own fields.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;
import com.netease.bima.widget.ExpandableTextLayout;

public class FeedViewHolderBase_ViewBinding implements Unbinder {
  private FeedViewHolderBase target;

  @UiThread
  public FeedViewHolderBase_ViewBinding(FeedViewHolderBase target, View source) {
    this.target = target;

    // Every view here is required: a lookup throws IllegalStateException naming the field if the
    // layout lacks the id or the view has another type.
    target.head = Utils.findRequiredViewAsType(source, R.id.imageViewHead, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'time'", TextView.class);
    target.moreAction = Utils.findRequiredViewAsType(source, R.id.moreAction, "field 'moreAction'", TextView.class);
    target.recommendReason = Utils.findRequiredViewAsType(source, R.id.recommend_reason, "field 'recommendReason'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.textView_location, "field 'location'", TextView.class);
    target.feedText = Utils.findRequiredViewAsType(source, R.id.textView_content, "field 'feedText'", ExpandableTextLayout.class);
    target.repostCountLayout = Utils.findRequiredViewAsType(source, R.id.textView_repost_count_layout, "field 'repostCountLayout'", ViewGroup.class);
    target.repostCount = Utils.findRequiredViewAsType(source, R.id.textView_repost_count, "field 'repostCount'", TextView.class);
    target.likeCountLayout = Utils.findRequiredViewAsType(source, R.id.textView_like_count_layout, "field 'likeCountLayout'", ViewGroup.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.textView_like_count, "field 'likeCount'", TextView.class);
    target.commentCountLayout = Utils.findRequiredViewAsType(source, R.id.textView_comment_count_layout, "field 'commentCountLayout'", ViewGroup.class);
    // commentCount is typed as a LinearLayout, unlike the TextView counters beside it, so the
    // layout must hold a LinearLayout at that id.
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.textView_comment_count, "field 'commentCount'", LinearLayout.class);
    target.repostAction = Utils.findRequiredViewAsType(source, R.id.textView_repost_action, "field 'repostAction'", ImageView.class);
    target.commentAction = Utils.findRequiredViewAsType(source, R.id.textView_comment_action, "field 'commentAction'", ImageView.class);
    target.likeAction = Utils.findRequiredViewAsType(source, R.id.textView_like_action, "field 'likeAction'", ImageView.class);
    // likeMerged and statusLayout use plain findRequiredView, so any View type is accepted at
    // these ids.
    target.likeMerged = Utils.findRequiredView(source, R.id.feed_like_recomm, "field 'likeMerged'");
    target.statusLayout = Utils.findRequiredView(source, R.id.status_layout, "field 'statusLayout'");
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'statusIcon'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedViewHolderBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a repeated unbind fails at the check above instead
    // of running again.
    this.target = null;

    // Nulling every view lets the holder drop its references into the view tree after unbinding.
    target.head = null;
    target.name = null;
    target.time = null;
    target.moreAction = null;
    target.recommendReason = null;
    target.location = null;
    target.feedText = null;
    target.repostCountLayout = null;
    target.repostCount = null;
    target.likeCountLayout = null;
    target.likeCount = null;
    target.commentCountLayout = null;
    target.commentCount = null;
    target.repostAction = null;
    target.commentAction = null;
    target.likeAction = null;
    target.likeMerged = null;
    target.statusLayout = null;
    target.statusIcon = null;
    target.statusText = null;
  }
}
