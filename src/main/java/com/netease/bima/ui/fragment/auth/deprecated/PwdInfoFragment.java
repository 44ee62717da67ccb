/*
 * Shows the new-password form with two password fields, each with its own clear button, plus a
 * confirm button. After the base class sets up its watcher and controller, onViewCreated binds the
 * views and hooks up the clear buttons. It then hands both fields to the pair input watcher and
 * the confirm button to the action controller. The base class calls back into
 * onPasswordVisibilityChanged and onButtonStateChanged, and this class turns those calls into
 * clear-button visibility and the confirm button's enabled and selected states.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.ui.search.ActionStates;

public class PwdInfoFragment extends PwdInfoFragmentVM {

  @BindView(R.id.action_back) protected View actionBack;
  @BindView(R.id.ok) protected View actionBtn;

  @BindView(R.id.password) protected EditText password;
  @BindView(R.id.password_clear) protected View passwordClear;
  @BindView(R.id.password2) protected EditText password2;
  @BindView(R.id.password_clear2) protected View passwordClear2;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {}
  }


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_auth_dep_pwd_info, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The base call runs first, so the watcher is observing and the controller is bound before the
    // fields and button are attached to them.
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    passwordClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        password.setText("");
      }
    });
    passwordClear2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        password2.setText("");
      }
    });

    inputWatcher.bindTexts(password, password2);
    buttonStateObserver.clicks(actionBtn);
  }

  @OnClick(R.id.action_back)
  protected void actionBack() {
    popBackStackNow();
  }

  @Override
  protected void onPasswordVisibilityChanged(Boolean pwdValid, Boolean pwd2Valid) {
    // A null flag leaves that clear button's visibility as it was.
    if (pwdValid != null) {
      passwordClear.setVisibility(pwdValid ? View.VISIBLE : View.GONE);
    }

    if (pwd2Valid != null) {
      passwordClear2.setVisibility(pwd2Valid ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onButtonStateChanged(ActionStates.ActionStatus status) {
    switch (status) {
      case DISABLED:
        actionBtn.setEnabled(false);
        actionBtn.setSelected(false);
        break;

      case ENABLED:
        actionBtn.setEnabled(true);
        actionBtn.setSelected(false);
        break;

      // ACTING disables the button but marks it selected, which keeps it visually distinct from
      // plain DISABLED while it cannot be tapped.
      case ACTING:
        actionBtn.setEnabled(false);
        actionBtn.setSelected(true);
        break;
    }
  }
}
