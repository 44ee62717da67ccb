/*
 * Base for feed-detail screens: after the superclass onCreate, it fetches a FeedDetailViewModel
 * through getViewModel and exposes it as a public field, so subclasses can use it only once
 * onCreate has run.
 */
package com.netease.bima.timeline.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.timeline.viewmodel.FeedDetailViewModel;

/**
 * base activity of feed detail
 *
 */

public abstract class FeedDetailActivityVM extends TitleActivity {

  public FeedDetailViewModel detailViewModel;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    detailViewModel = getViewModel(FeedDetailViewModel.class);
  }
}
