/*
 * Shows a team's QR code card and lets the user save it as an image or ask again for the code.
 * start passes the team id and a member count as extras. onCreate reads them, binds the views and
 * sets a toolbar with a "more" text button. It then subscribes to two LiveData sources: team info,
 * which fills the avatar, name and member count, and the QR repository result, whose string is
 * drawn into a bitmap. The "more" sheet either saves the drawn card to the pictures folder or,
 * after a confirmation, runs the QR subscription again.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.util.QrCodeUtils;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.storage.StorageDirs;
import com.netease.nim.uikit.R;

import im.yixin.media.BMImageLoader;
import im.yixin.media.imagepicker.Utils;
import im.yixin.util.AttachmentStore;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

public class TeamQrCodeActivity extends TeamActivityVM {

  /**
   * Built on the first "more" tap and reused afterwards, so its items and listeners are attached
   * only once.
   */
  private ActionSheetDialog moreDialog;

  private String teamId;
  /**
   * Count taken from the launching intent; it is replaced by the team's own count once team info
   * arrives, and kept as the fallback when that info is null.
   */
  private int memberCount;

  public ImageView qrCodeView;
  public ImageView headIconView;
  public TextView nameView;
  public TextView memberCountView;
  public RelativeLayout qrLayout;

  /**
   * The extra keys "teamId" and "data" must match the ones read in readIntent; the member count
   * travels under "data".
   */
  public static void start(Context context, String teamId, int memberCount) {
    Intent intent = new Intent();
    intent.setClass(context, TeamQrCodeActivity.class);
    intent.putExtra("teamId", teamId);
    intent.putExtra("data", memberCount);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowUtils.setStatusBarDark(this);
    setContentView(R.layout.nim_team_qr_code_activity);
    WindowUtils.setStatusBarLight(this);
    // readIntent runs before the observers because both subscriptions are keyed by teamId, and
    // findViews runs before them because their callbacks write into the views.
    readIntent();
    findViews();
    setupToolBar();
    observeTeamInfo();
    observeQrCodeUrl();
  }

  /**
   * With an empty or missing team id the activity is finished and a "try again" toast is shown;
   * otherwise the member count is read, defaulting to 0 when absent.
   */
  private void readIntent() {
    teamId = getIntent().getStringExtra("teamId");
    if (TextUtils.isEmpty(teamId)) {
      finish();
      ToastUtil.showLongToast(this, getString(R.string.fetch_info_error_try_again));
    } else {
      memberCount = getIntent().getIntExtra("data", 0);
    }
  }

  private void findViews() {
    qrCodeView = (ImageView) findViewById(R.id.qr_code);
    headIconView = (ImageView) findViewById(R.id.head_icon);
    nameView = (TextView) findViewById(R.id.name);
    memberCountView = (TextView) findViewById(R.id.count);
    qrLayout = (RelativeLayout) findViewById(R.id.qr_layout);
  }

  private void setupToolBar() {
    ToolbarOptions options = new ToolbarOptions();
    options.rightText = getString(R.string.more);
    initTitleBar(R.id.tool_bar, options);
  }

  private void observeTeamInfo () {
    getTeamInfoViewModel().getTeam(teamId).observe(this, new Observer() {
      @Override
      public void onChanged(@Nullable Object o) {
        onTeamInfoChanged((TeamItem) o);
      }

      // A null item keeps the intent count and shows the default team name. For example, launched
      // with 5 and given a null item, it shows 5; an item reporting 7 shows 7 and also stores 7 in
      // memberCount.
      public void onTeamInfoChanged(@Nullable TeamItem item) {
        BMImageLoader.displayAvatar58(headIconView, item != null ? item.getIcon() : null);
        nameView.setText(item != null ? item.getName() : getString(R.string.team_default_name));
        memberCount = item != null ? item.getMemberCount() : memberCount;
        memberCountView.setText(getString(R.string.team_member_count, memberCount));
      }
    });
  }

  private void observeQrCodeUrl() {
    // Subscribes to the repository result for this team id; the data string of each emitted
    // Resource is handed to showQrCode.
    getDefaultViewModel().getQrCodeRepository().parseQrCode(teamId).observe(this, new Observer() {
      @Override
      public void onChanged(@Nullable Object o) {
        onQrCodeChanged((Resource<String>) o);
      }

      public void onQrCodeChanged(@Nullable Resource<String> shortUrl) {
        showQrCode(shortUrl.getData());
      }
    });
  }

  @Override
  public void onTitleBack() {
    // Logs a tracking event and shows an action sheet with save (id 0) and reset (id 1); later
    // calls reuse the same dialog.
    trackEvent("gdetails_orcode_more_clk", "gdetails");
    if (moreDialog == null) {
      moreDialog = new ActionSheetDialog(this);
      moreDialog.addItem(0, getString(R.string.save_to_device));
      moreDialog.addItem(1, getString(R.string.reset_qr_code));
      moreDialog.setItemClickListener(new ItemClickListener() {
        @Override
        public void onClick(View view, int pos, Object data) {
          handleClick(view, pos, (ActionSheetDialog.ActionItem) data);
        }

        public void handleClick(View view, int pos, ActionSheetDialog.ActionItem data) {
          // The sheet is dismissed before acting, and the switch goes by the item's id rather than
          // its list position.
          moreDialog.dismiss();
          switch (data.id) {
            case 0: {
              trackEvent("gdetails_orcode_moreimage_clk", "gdetails");
              saveQrCodeToDevice();
              break;
            }
            case 1: {
              trackEvent("gdetails_orcode_morereset_clk", "gdetails");
              resetQrCode();
              break;
            }
          }
        }
      });
      moreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
          trackEvent("gdetails_orcode_morecancel_clk", "gdetails");
        }
      });
    }
    moreDialog.show();
  }

  private void saveQrCodeToDevice() {
    // Captures the card layout as it is drawn, so the saved image holds the avatar, name and count
    // along with the code; a null cache or an empty pictures path ends in a failure toast.
    qrLayout.setDrawingCacheEnabled(true);
    Bitmap bmp = qrLayout.getDrawingCache();
    if (bmp == null) {
      ToastUtil.showLongToast(this, getString(im.yixin.media.R.string.picture_save_fail));
    } else {
      String picDir = StorageDirs.PictureDir.getOrCreatePicturesDir();
      if (TextUtils.isEmpty(picDir)) {
        ToastUtil.showLongToast(this, getString(im.yixin.media.R.string.picture_save_fail));
      } else {
        // The file name is the pictures directory, used as a prefix with no separator added,
        // followed by the current time in milliseconds and a fixed suffix, so repeated saves
        // normally get distinct names.
        String picName = picDir + System.currentTimeMillis() + "_qr_code.jpg";
        boolean success = AttachmentStore.saveBitmap(bmp, picName, true);
        qrLayout.destroyDrawingCache();
        if (success) {
          Utils.insertMedia(this, picName);
        } else {
          ToastUtil.showLongToast(this, getString(im.yixin.media.R.string.picture_save_fail));
        }
      }
    }
  }

  /**
   * Without network only a toast is shown. Otherwise a titled sheet with one refresh item appears,
   * and choosing it calls observeQrCodeUrl again to request the code anew.
   */
  private void resetQrCode() {
    if (!NetworkUtil.isNetAvailable(this)) {
      ToastUtil.showLongToast(this, R.string.network_is_not_available);
    } else {
      final ActionSheetDialog dialog = new ActionSheetDialog(this);
      dialog.addTitle(getString(R.string.reset_qr_code_tips));
      dialog.addItem(0, getString(R.string.refresh));
      dialog.setItemClickListener(new ItemClickListener() {
        @Override
        public void onClick(View view, int pos, Object data) {
          handleClick(view, pos, (ActionSheetDialog.ActionItem) data);
        }

        public void handleClick(View view, int pos, ActionSheetDialog.ActionItem data) {
          dialog.dismiss();
          if (data.id == 0) {
            observeQrCodeUrl();
          }
        }
      });
      dialog.show();
    }
  }

  private void showQrCode(@Nullable String qrCodeContent) {
    if (TextUtils.isEmpty(qrCodeContent)) {
      showBrokenQrCode();
    }
    // The code is drawn as a square 200 dp wide, converted to pixels for the screen density.
    int size = ScreenUtil.dip2px(200.0F);
    Bitmap qrCodeBitmap = QrCodeUtils.createQrBitmap(qrCodeContent, size, size, 0xFF23374F, 0, 3);
    // A null bitmap from QrCodeUtils falls back to the broken-code drawable.
    if (qrCodeBitmap == null) {
      showBrokenQrCode();
    } else {
      qrCodeView.setImageBitmap(qrCodeBitmap);
    }
  }

  private void showBrokenQrCode() {
    qrCodeView.setImageResource(R.drawable.broken_qr_code);
  }
}
