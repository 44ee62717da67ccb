/*
 * Shows the screen where the user types an SMS verification code. It asks for a code on first show
 * when the passed-in bind info has no code yet. onViewCreated binds the views and lets the code
 * input switch the send button on and off. It also fills the "sent to" hint with the phone number
 * and starts a 60-second countdown that keeps the refetch link disabled. Tapping send stores the
 * typed code through the base class, and tapping refetch asks for a new code and restarts the
 * countdown. The timer is the only state kept here; it is cancelled before each restart and when
 * the fragment is destroyed.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.widget.MaterialVerifyCodeView;

import im.yixin.util.KeyboardUtil;

public class AuthReqSmsCodeFragment extends AuthReqSmsCodeFragmentVM {

  @BindView(R.id.view_verify_code) protected MaterialVerifyCodeView verifyCode;
  @BindView(R.id.send) protected ImageView send;

  @BindView(R.id.refetch_view) protected TextView refetchView;
  @BindView(R.id.verify_tips) protected TextView verifyTips;
  @BindView(R.id.sms_to) protected TextView sendTo;

  @BindView(R.id.action_back) protected View actionBack;

  private CountDownTimer countDownTimer;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_auth_dep_req_sms_code, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The base call must run first because it obtains the view model that requestVerifyCode uses
    // below.
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    setupVerifyCodeWatcher();
    requestCodeIfMissing();

    // A missing bind info or an empty or null phone falls back to an empty string, so the
    // formatted hint never shows null.
    String sms = bizParams == null ? "" : bizParams.getPhone();
    sms = TextUtils.isEmpty(sms) ? "" : sms;
    sendTo.setText(getString(R.string.hint_sms_to, sms));
    startCountDown();
    KeyboardUtil.showKeyboard(verifyCode.getChildAt(0));
  }

  // Requests a code only when none has been received yet
  private void requestCodeIfMissing() {
    if (bizParams != null && TextUtils.isEmpty(bizParams.getSmsCode())) {
      requestVerifyCode();
    }
  }

  private void startCountDown() {
    // Cancelling first keeps at most one timer ticking, so a restart never leaves an older timer
    // still writing to the label.
    cancelCountDown();
    refetchView.setEnabled(false);
    countDownTimer = new CountDownTimer(60 * 1000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        // The cast binds before the division, so 59,400 ms left becomes 59400 / 1000 = 59 seconds
        // shown.
        refetchView.setText(getString(R.string.re_fetch_verify_code, (int) millisUntilFinished / 1000));
      }

      @Override
      public void onFinish() {
        refetchView.setText(R.string.re_fetch_verify_code_again);
        refetchView.setEnabled(true);
      }
    };
    countDownTimer.start();
  }

  private void setupVerifyCodeWatcher() {
    verifyCode.setWatcherLister(new MaterialVerifyCodeView.WatcherListener() {
      @Override
      public void onSendEnabledChanged(boolean enabled) {
        send.setEnabled(enabled);
      }

      @Override
      public void onInputCleared() {

      }
    });
  }

  @OnClick(R.id.send)
  protected void sendVerify() {
    setVerifyCode(verifyCode.getTextToString());
  }

  @OnClick(R.id.action_back)
  protected void actionBack() {
    DialogHelper.showConfirm(getActivity(), 0, R.string.msg_code_maybe_delay).observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean confirmed) {
        // Only a null or false answer from the dialog leads back; a true answer keeps the user on
        // this screen.
        if (confirmed == null || !confirmed) {
          getActivity().onBackPressed();
        }
      }
    });
  }

  @OnClick(R.id.refetch_view)
  protected void reFetchVerifyCode() {
    requestVerifyCode();
    restartCountDown();
  }

  private void restartCountDown() {
    startCountDown();
  }

  @Override
  public void onDestroy() {
    cancelCountDown();
    super.onDestroy();
  }

  private void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }
}
