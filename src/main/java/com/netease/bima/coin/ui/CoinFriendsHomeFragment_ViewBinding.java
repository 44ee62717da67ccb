/*
 * Assigns CoinFriendsHomeFragment's three @BindView fields from the given view and nulls them on
 * unbind. The toolbar field has no annotation, so it is neither set nor cleared here.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;
import com.netease.bima.coin.widget.CoinSlotContainer;

/**
 * Created by ButterKnife.bind in setupViews. Until then gameLayout and slotContainer are null,
 * and collectRecordList is already set by hand in onViewCreated.
 */
public class CoinFriendsHomeFragment_ViewBinding implements Unbinder {
  private CoinFriendsHomeFragment target;

  @UiThread
  public CoinFriendsHomeFragment_ViewBinding(CoinFriendsHomeFragment target, View source) {
    this.target = target;

    // Replaces the list reference found by hand in onViewCreated with a lookup of the same id.
    target.collectRecordList = Utils.findRequiredViewAsType(source, R.id.collect_record_list, "field 'collectRecordList'", RecyclerView.class);
    target.gameLayout = Utils.findRequiredViewAsType(source, R.id.game_layout, "field 'gameLayout'", ViewGroup.class);
    target.slotContainer = Utils.findRequiredViewAsType(source, R.id.slot_layout, "field 'slotContainer'", CoinSlotContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinFriendsHomeFragment target = this.target;
    // Unbinding is one-shot: a second call throws, because the target is nulled at the next step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectRecordList = null;
    target.gameLayout = null;
    // After this the fragment's slotContainer is null, which the null check in onDestroy allows
    // for.
    target.slotContainer = null;
  }
}
