/*
 * Connects GuideStep2Fragment's seven public view fields to the views found by id under the source
 * view, and clears them again on unbind. ButterKnife's Utils lookups throw an
 * IllegalStateException naming the field when a required id is missing or the view has the wrong
 * type.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.coin.widget.CoinSlotContainer;

public class GuideStep2Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the bindings as already cleared.
   */
  private GuideStep2Fragment target;

  @UiThread
  public GuideStep2Fragment_ViewBinding(GuideStep2Fragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'videoView'", TextureView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.gameLayout = Utils.findRequiredViewAsType(source, R.id.game_layout, "field 'gameLayout'", CoinSlotContainer.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleImg'", ImageView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideStep2Fragment target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.background = null;
    target.contentLayout = null;
    target.gameLayout = null;
    target.title = null;
    target.titleImg = null;
    target.root = null;
  }
}
