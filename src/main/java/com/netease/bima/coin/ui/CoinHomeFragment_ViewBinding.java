/*
 * Binds the coin home screen's views and click handlers onto a CoinHomeFragment, then releases
 * them again. The constructor looks up every required view in the inflated layout and writes it
 * into the fragment's fields. For four clickable views it also installs a click listener that
 * forwards to the matching fragment method. unbind reverses all of this and may be called only
 * once per binding.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.coin.R;
import com.netease.bima.coin.widget.CoinSlotContainer;

/**
 * Keeps the fragment and the four clicked views so that unbind can null the fields and detach the
 * listeners.
 */
public class CoinHomeFragment_ViewBinding implements Unbinder {
  private CoinHomeFragment target;

  /**
   * The bonus task view is kept here, and also in the fragment's own field, so unbind can still
   * remove its listener after that field has been nulled.
   */
  private View bonusTaskView;

  private View powerTaskView;

  private View dailyTaskView;

  private View inviteFriendView;

  @UiThread
  public CoinHomeFragment_ViewBinding(final CoinHomeFragment target, View source) {
    this.target = target;

    View view;
    target.coinContentLayout = Utils.findRequiredViewAsType(source, R.id.coin_content_layout, "field 'coinContentLayout'", NestedScrollView.class);
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.listLayout = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoLayout'", ViewGroup.class);
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.sequenceTextView = Utils.findRequiredViewAsType(source, R.id.sequence, "field 'sequenceTextView'", TextView.class);
    target.countLayout = Utils.findRequiredView(source, R.id.count_layout, "field 'countLayout'");
    target.powerCount = Utils.findRequiredViewAsType(source, R.id.power_count, "field 'powerCount'", TextView.class);
    target.coinCount = Utils.findRequiredViewAsType(source, R.id.coin_count, "field 'coinCount'", TextView.class);
    target.coinIcon = Utils.findRequiredViewAsType(source, R.id.coin_icon, "field 'coinIcon'", ImageView.class);
    target.collectRecordList = Utils.findRequiredViewAsType(source, R.id.collect_record_list, "field 'collectRecordList'", RecyclerView.class);
    target.weekRecordList = Utils.findRequiredViewAsType(source, R.id.week_record_list, "field 'weekRecordList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    target.emptyInvite = Utils.findRequiredView(source, R.id.empty_invite, "field 'emptyInvite'");
    target.gameLayout = Utils.findRequiredViewAsType(source, R.id.game_layout, "field 'gameLayout'", ViewGroup.class);
    target.slotContainer = Utils.findRequiredViewAsType(source, R.id.slot_layout, "field 'slotContainer'", CoinSlotContainer.class);
    target.taskLayout = Utils.findRequiredViewAsType(source, R.id.task_layout, "field 'taskLayout'", ViewGroup.class);
    // One lookup serves both a fragment field and a click method, so the description string names
    // both of them.
    view = Utils.findRequiredView(source, R.id.coin_home_bonus_task, "field 'bounudTask' and method 'onClickBonusTask'");
    target.bounudTask = view;
    bonusTaskView = view;
    // DebouncingOnClickListener drops further clicks until the current click has been handled, so
    // a fast double tap calls onClickBonusTask once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBonusTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.coin_home_power_task, "field 'powerTask' and method 'onClickPowerTask'");
    target.powerTask = view;
    powerTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPowerTask();
      }
    });
    target.friendLayout = Utils.findRequiredViewAsType(source, R.id.friend_layout, "field 'friendLayout'", ViewGroup.class);
    target.friendView = Utils.findRequiredView(source, R.id.friend, "field 'friendView'");
    target.coinStrategy = Utils.findRequiredView(source, R.id.coin_strategy, "field 'coinStrategy'");
    target.dailyTaskCount = Utils.findRequiredViewAsType(source, R.id.coin_home_daily_task_count, "field 'dailyTaskCount'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", BMCompatToolbar.class);
    target.loadingLayout = Utils.findRequiredView(source, R.id.coin_index_loading_layout, "field 'loadingLayout'");
    // The daily task and invite friend views are bound only for their clicks and get no fragment
    // field, so this binding is the only holder of the reference that unbind needs.
    view = Utils.findRequiredView(source, R.id.coin_home_daily_task, "method 'onClickDailyTask'");
    dailyTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDailyTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend, "method 'onClickInviteFriend'");
    inviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInviteFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinHomeFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its view hierarchy is gone.
    // Fragment code that runs after unbind will see nulls here.
    target.coinContentLayout = null;
    target.contentLayout = null;
    target.listLayout = null;
    target.infoLayout = null;
    target.headImageView = null;
    target.nameTextView = null;
    target.sequenceTextView = null;
    target.countLayout = null;
    target.powerCount = null;
    target.coinCount = null;
    target.coinIcon = null;
    target.collectRecordList = null;
    target.weekRecordList = null;
    target.emptyView = null;
    target.emptyInvite = null;
    target.gameLayout = null;
    target.slotContainer = null;
    target.taskLayout = null;
    target.bounudTask = null;
    target.powerTask = null;
    target.friendLayout = null;
    target.friendView = null;
    target.coinStrategy = null;
    target.dailyTaskCount = null;
    target.toolbar = null;
    target.loadingLayout = null;

    // The anonymous listeners hold the fragment, so they are detached before the saved views are
    // dropped.
    bonusTaskView.setOnClickListener(null);
    bonusTaskView = null;
    powerTaskView.setOnClickListener(null);
    powerTaskView = null;
    dailyTaskView.setOnClickListener(null);
    dailyTaskView = null;
    inviteFriendView.setOnClickListener(null);
    inviteFriendView = null;
  }
}
