/*
 * Connects a MyselfFragment to the views under a root view. The constructor looks up each required
 * view by resource id, stores it in the fragment's fields, and attaches debounced click listeners
 * that forward taps to the fragment's handler methods. Views that only carry a click handler are
 * kept in this object's own fields so that unbind can later remove their listeners. unbind undoes
 * the work by clearing the fragment's view fields and detaching every listener. It may run only
 * once.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class MyselfFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value here is how a repeated unbind is
   * detected.
   */
  private MyselfFragment target;

  /**
   * The click-target views are held here as well as, in one case, on the fragment, so unbind can
   * detach their listeners even though most of them have no fragment field.
   */
  private View viewNaviGameCenter;

  private View viewNaviQrCode;

  private View viewNaviWallet;

  private View viewNaviInvite;

  private View viewNaviSettings;

  private View viewProfileEdit;

  private View viewFollowingLayout;

  private View viewFollowerLayout;

  private View viewDynamicsLayout;

  /**
   * Every lookup goes through Butter Knife's Utils, which throws IllegalStateException quoting the
   * description string when the id is absent from source. The AsType variant also throws when the
   * view has another class. A layout that lacks any of these ids therefore fails here rather than
   * at first use.
   */
  @UiThread
  public MyselfFragment_ViewBinding(final MyselfFragment target, View source) {
    this.target = target;

    // One local is reused for each click target: it is assigned, copied into its binding field,
    // then given a listener before being reassigned.
    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.icon, "field 'header'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.basicInfo = Utils.findRequiredViewAsType(source, R.id.age_and_sex, "field 'basicInfo'", LinearLayout.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", ImageView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    // info and yChatFlag are fetched as plain View, so a view of any class with those ids
    // satisfies the lookup.
    target.info = Utils.findRequiredView(source, R.id.my_info, "field 'info'");
    target.yChatFlag = Utils.findRequiredView(source, R.id.y_chat_flag, "field 'yChatFlag'");
    target.bimaTv = Utils.findRequiredViewAsType(source, R.id.bima_tv, "field 'bimaTv'", TextView.class);
    target.followCountTV = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'followCountTV'", TextView.class);
    target.followerCountTV = Utils.findRequiredViewAsType(source, R.id.follower_count, "field 'followerCountTV'", TextView.class);
    target.followerUnread = Utils.findRequiredViewAsType(source, R.id.follower_unread, "field 'followerUnread'", TextView.class);
    target.dynamicsCountTV = Utils.findRequiredViewAsType(source, R.id.dynamics_count, "field 'dynamicsCountTV'", TextView.class);
    // navi_game_center is used twice, as the fragment's gameCenter field and as the click target
    // for onNaviGameCenter, so the same view is stored on both the fragment and this binding.
    view = Utils.findRequiredView(source, R.id.navi_game_center, "field 'gameCenter' and method 'onNaviGameCenter'");
    target.gameCenter = view;
    viewNaviGameCenter = view;
    // DebouncingOnClickListener shares one enabled flag across all instances and re-enables it on
    // the next main-thread pass. A second tap on this or any other bound view that arrives before
    // then is dropped, so two handlers are never run by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter captured by this listener, so the view keeps
        // the fragment reachable until unbind removes the listener.
        target.onNaviGameCenter();
      }
    });
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.red_icon, "field 'gameIcon'", ImageView.class);
    target.gameRedIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_icon, "field 'gameRedIndicator'", ImageView.class);
    target.gameRedDesc = Utils.findRequiredViewAsType(source, R.id.red_desc, "field 'gameRedDesc'", TextView.class);
    // From here on the ids are bound only for their click methods. The fragment has no field for
    // them, which is why the binding keeps its own reference.
    view = Utils.findRequiredView(source, R.id.navi_qr_code, "method 'onNaviQrCode'");
    viewNaviQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNaviQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_wallet, "method 'onNaviWallet'");
    viewNaviWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNaviWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_invite, "method 'onNaviInvite'");
    viewNaviInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNaviInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_settings, "method 'onNaviSettings'");
    viewNaviSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNaviSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_edit, "method 'onProfileEdit'");
    viewProfileEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.following_layout, "method 'onFollowingCount'");
    viewFollowingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowingCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.follower_layout, "method 'onFollowerCount'");
    viewFollowerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowerCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamics_layout, "method 'onDynamicsCount'");
    viewDynamicsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicsCount();
      }
    });
  }

  /**
   * Clears state in a set order. The target reference goes first, so a repeated call throws
   * IllegalStateException instead of nulling fields twice. The fragment's view fields follow, and
   * then each listener, which releases the fragment captured inside it.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyselfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.nick = null;
    target.basicInfo = null;
    target.sex = null;
    target.age = null;
    target.info = null;
    target.yChatFlag = null;
    target.bimaTv = null;
    target.followCountTV = null;
    target.followerCountTV = null;
    target.followerUnread = null;
    target.dynamicsCountTV = null;
    target.gameCenter = null;
    target.gameIcon = null;
    target.gameRedIndicator = null;
    target.gameRedDesc = null;

    // None of these binding fields is null at this point, because the constructor either set them
    // all or threw. Each listener is detached before its field is nulled, since the reference is
    // needed to reach the view.
    viewNaviGameCenter.setOnClickListener(null);
    viewNaviGameCenter = null;
    viewNaviQrCode.setOnClickListener(null);
    viewNaviQrCode = null;
    viewNaviWallet.setOnClickListener(null);
    viewNaviWallet = null;
    viewNaviInvite.setOnClickListener(null);
    viewNaviInvite = null;
    viewNaviSettings.setOnClickListener(null);
    viewNaviSettings = null;
    viewProfileEdit.setOnClickListener(null);
    viewProfileEdit = null;
    viewFollowingLayout.setOnClickListener(null);
    viewFollowingLayout = null;
    viewFollowerLayout.setOnClickListener(null);
    viewFollowerLayout = null;
    viewDynamicsLayout.setOnClickListener(null);
    viewDynamicsLayout = null;
  }
}
