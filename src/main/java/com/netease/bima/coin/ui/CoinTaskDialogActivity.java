/*
 * Shows a coin task dialog for the task type and rate passed in the starting intent, and can share
 * an invite from it. For task type 1, when the platform check and the app setting allow it, the
 * button shares the share card's text and an invite built from its share code. The activity
 * finishes once the share result arrives, or when the dialog is dismissed without a share. In test
 * mode the button instead cycles through random task types and reopens the dialog.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.build.WebUrls;
import com.netease.bima.coin.R;
import com.netease.bima.coin.helper.CoinCompat;
import com.netease.bima.coin.helper.CoinFinalShareCard;
import com.netease.bima.core.session.SettingsRepository;
import com.netease.bima.share.BMShareActivity;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.util.ShareFlags;
import com.netease.bima.share.request.TextShareRequest;

import im.yixin.util.ToastUtil;

import java.util.Random;

@Route(path = "/Coin/StarTaskDialog")
public class CoinTaskDialogActivity extends BMShareActivity {

  private Handler handler = new Handler();
  private CoinFinalShareCard taskHelper;
  private int taskType;
  private View finalContentView;
  /**
   * Set just before a share starts, so the dismiss listener does not finish the activity while the
   * share is running.
   */
  private boolean shared;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.coin_task_dialog_layout);
    finalContentView = findViewById(R.id.share_final_content);
    // A missing "type" extra gives 0, and a missing "params" extra gives a rate of 0.
    taskType = getIntent().getIntExtra("type", 0);
    // The share card is built around the view found above, so that lookup has to come first.
    initTaskHelper();
    float params = getIntent().getFloatExtra("params", 0);
    showTaskDialog(params);
  }

  private void showTaskDialog(final float params) {
    final CoinTaskDialog dialog = new CoinTaskDialog(CoinTaskDialogActivity.this);
    dialog.setType(taskType);
    dialog.setButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CoinCompat.isTestMode) {
          Random random = new Random();
          // In test mode the type is drawn from 0 to 4. The dialog is then reopened after 500 ms,
          // and since shared stays false the activity is kept alive.
          taskType = random.nextInt(5);
          dialog.setType(taskType);
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              showTaskDialog(params);
            }
          }, 500);
        } else {
          if (shouldShowTaskDialog()) {
            String text = taskHelper.getShareText();
            // shared is set before startShare so that a dismiss during sharing does not finish the
            // activity first.
            shared = true;
            TextShareRequest request = new TextShareRequest(100);
            request.setTitle(text);
            request.setContent(getShareText());
            startShare(request, ShareFlags.getFlagsWithoutBimaAndWebOps())
                    .observe(CoinTaskDialogActivity.this, new Observer<ShareResult>() {
                      @Override
                      public void onChanged(@Nullable ShareResult result) {
                        // Every result shows one of three toasts and then finishes the activity,
                        // whatever the outcome.
                        if (result.isSuccess()) {
                          ToastUtil.showToast(CoinTaskDialogActivity.this, R.string.share_success);
                        } else if (result.isCancelled()) {
                          ToastUtil.showToast(CoinTaskDialogActivity.this, R.string.share_cancel);
                        } else {
                          ToastUtil.showToast(CoinTaskDialogActivity.this, R.string.share_failed);
                        }
                        finish();
                      }
                    });
          }
        }
      }
    });
    // The button text uses the same condition as the click handler, so the text matches what a
    // click will do.
    dialog.setCustomButtonText(shouldShowTaskDialog());
    dialog.setCoinRate(params);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (!shared && !CoinCompat.isTestMode) {
          finish();
        }
      }
    });
    // If showing the dialog throws, the error is only printed and the activity stays open.
    try {
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getShareText() {
    String shareCode = taskHelper.getShareCode();
    return buildInviteText(shareCode);
  }

  public final String buildInviteText(String coinCode) {
    String webUrl = WebUrls.getOfficialUrl();
    return formatInviteText(coinCode, webUrl);
  }

  private String formatInviteText(String coinCode, String webUrl) {
    // The invite template receives the share code first and the official URL second.
    return getString(R.string.invite_template, coinCode, webUrl);
  }

  private void initTaskHelper() {
    taskHelper = new CoinFinalShareCard(finalContentView, getDefaultViewModel(), this);
  }

  /**
   * Returns true only for task type 1 on a device that passes CoinCompat.isOreoOrLater. When the
   * settings repository exists, the app config's isBlocked value must also be true; without that
   * repository this third condition counts as true.
   */
  public boolean shouldShowTaskDialog() {
    boolean enable = true;
    SettingsRepository settingsRepository = getDefaultViewModel().getSettingsRepository();
    if (settingsRepository != null) {
      enable = settingsRepository.getAppConf().isBlocked();
    }
    return taskType == 1 && CoinCompat.isOreoOrLater() && enable;
  }
}
