/*
 * Connects InviteFragment's annotated fields and click methods to views in an inflated layout. The
 * constructor looks up every view by id and stores it in the fragment's field. For the four
 * clickable views it also attaches a debounced listener that forwards to the matching fragment
 * method, and it keeps those views so unbind can detach the listeners later. unbind nulls every
 * field it filled and removes each listener. A second call to unbind throws.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class InviteFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings that are already released.
   */
  private InviteFragment target;

  /**
   * These four view references exist only so unbind can remove the click listeners it attached.
   */
  private View viewFinalDownload;

  private View viewShareToFriend;

  private View viewCopy;

  private View viewKnowCoin;

  @UiThread
  public InviteFragment_ViewBinding(final InviteFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife fails with the given description if the id is missing or the view has a
    // different type, so a layout change shows up at bind time.
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    // The share button fills a field and also receives a click handler, so it is looked up once
    // and cast separately.
    view = Utils.findRequiredView(source, R.id.share_to_friend, "field 'share' and method 'onShareClick'");
    target.share = Utils.castView(view, R.id.share_to_friend, "field 'share'", Button.class);
    viewShareToFriend = view;
    // ButterKnife's debouncing listener ignores a second tap that arrives before its re-enable
    // post runs, so rapid taps do not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "field 'copy' and method 'onCopyClick'");
    target.copy = Utils.castView(view, R.id.copy, "field 'copy'", TextView.class);
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_final_content, "field 'shareLayout'", ViewGroup.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.qr_code_down_app, "field 'downloadView'", ImageView.class);
    target.invitedInfo = Utils.findRequiredViewAsType(source, R.id.invited_info, "field 'invitedInfo'", TextView.class);
    target.myIcon = Utils.findRequiredViewAsType(source, R.id.my_icon, "field 'myIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.final_download_view, "field 'finalDownloadImage' and method 'onDownloadImageClick'");
    target.finalDownloadImage = Utils.castView(view, R.id.final_download_view, "field 'finalDownloadImage'", ImageView.class);
    viewFinalDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadImageClick();
      }
    });
    target.finalCode = Utils.findRequiredViewAsType(source, R.id.final_code, "field 'finalCode'", TextView.class);
    target.finalName = Utils.findRequiredViewAsType(source, R.id.final_self_name, "field 'finalName'", TextView.class);
    target.finalIcon = Utils.findRequiredViewAsType(source, R.id.final_icon, "field 'finalIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_coin, "field 'knowCoin' and method 'onClickKnowCoin'");
    target.knowCoin = Utils.castView(view, R.id.know_coin, "field 'knowCoin'", TextView.class);
    viewKnowCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickKnowCoin();
      }
    });
    target.finalDesc = Utils.findRequiredViewAsType(source, R.id.final_description, "field 'finalDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFragment target = this.target;
    // Throws on repeated unbind instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code = null;
    target.share = null;
    target.copy = null;
    target.shareLayout = null;
    target.downloadView = null;
    target.invitedInfo = null;
    target.myIcon = null;
    target.finalDownloadImage = null;
    target.finalCode = null;
    target.finalName = null;
    target.finalIcon = null;
    target.knowCoin = null;
    target.finalDesc = null;

    // Detaching the listeners drops the inner classes' hold on the fragment, so the views no
    // longer keep it alive after unbind.
    viewShareToFriend.setOnClickListener(null);
    viewShareToFriend = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewFinalDownload.setOnClickListener(null);
    viewFinalDownload = null;
    viewKnowCoin.setOnClickListener(null);
    viewKnowCoin = null;
  }
}
