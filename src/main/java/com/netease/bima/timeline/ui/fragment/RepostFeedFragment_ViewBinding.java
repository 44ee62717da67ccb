/*
 * Finds the four preview views of the repost screen by id, assigns them to the fragment's
 * annotated fields, and clears them on unbind. Each view must exist with the expected type or
 * binding fails with a message naming the field.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class RepostFeedFragment_ViewBinding implements Unbinder {
  private RepostFeedFragment target;

  @UiThread
  public RepostFeedFragment_ViewBinding(RepostFeedFragment target, View source) {
    this.target = target;

    target.targetHead = Utils.findRequiredViewAsType(source, R.id.target_head, "field 'targetHead'", ImageView.class);
    target.targetName = Utils.findRequiredViewAsType(source, R.id.target_nick, "field 'targetName'", TextView.class);
    target.targetContent = Utils.findRequiredViewAsType(source, R.id.target_content, "field 'targetContent'", TextView.class);
    target.targetRepostChain = Utils.findRequiredViewAsType(source, R.id.target_repost_content, "field 'targetRepostChain'", TextView.class);
  }

  /**
   * Throws on a second call; otherwise drops the fragment reference and the four view fields so
   * the old view tree can be freed.
   */
  @Override
  @CallSuper
  public void unbind() {
    RepostFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetHead = null;
    target.targetName = null;
    target.targetContent = null;
    target.targetRepostChain = null;
  }
}
