/*
 * Shows the reset-password form where the user enters a mobile number with a country selector.
 * After the base class sets up its watcher and button controller, onViewCreated binds the views
 * and hooks up the clear button. It attaches the account field to the input watcher and the verify
 * button to the controller. It then prefills the number from the "mobile" argument and posts China
 * as the starting country. A country returned to onActivityResult is posted to the watcher's
 * entity LiveData, and country names reported by the watcher are written to the selector in
 * onCountryNameUpdated.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.country.Country;
import com.netease.bima.ui.search.ActionStates;

import im.yixin.util.KeyboardUtil;

public class ResetPwdFragment extends ResetPwdFragmentVM {

  @BindView(R.id.action_back) protected View actionBack;
  @BindView(R.id.verify) protected View actionBtn;

  @BindView(R.id.account) protected EditText account;
  @BindView(R.id.account_clear) protected View accountClear;

  @BindView(R.id.country_selector) protected TextView countrySelector;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {}
  }


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_auth_dep_reset_pwd, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    accountClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        account.setText("");
      }
    });
    inputWatcher.bindView(this, account);
    buttonStateObserver.clicks(actionBtn);
    account.setHint(getString(R.string.hint_account_mobile));
    prefillAccount();
    bindInputs();
    KeyboardUtil.showKeyboard(account);
  }


  /**
   * Request code checked in onActivityResult to recognise the country result.
   */
  private static final int REQUEST_COUNTRY = 0x01;

  @OnClick(R.id.country_selector)
  protected void onSelectCountry() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK) {
      // A result without data is ignored; missing extras still create a Country, with a null code
      // or name.
      if (data != null) {
        String code = data.getStringExtra("code");
        String name = data.getStringExtra("name");
        postCountry(new Country(code, name));
      }
    }
  }

  // Starts with the default country
  private void bindInputs() {
    // This private method is separate from the base class's private bindInputs of the same name;
    // each class calls only its own.
    Country country = Country.getChina();
    postCountry(country);
  }

  private void postCountry(Country country) {
    // postValue hands the value over asynchronously, so observers receive it later on the main
    // thread; if several values are posted before then, only the last is delivered.
    inputWatcher.getEntity().postValue(country);
  }

  // Prefills the account with the mobile number passed in the arguments
  private void prefillAccount() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      String name = bundle.getString("mobile");
      // An empty or missing "mobile" leaves the field unchanged.
      if (!TextUtils.isEmpty(name)) {
        account.setText(name);
      }
    }
  }

  @OnClick(R.id.use_international)
  protected void onUseInternationalClicked() {
  }

  @OnClick(R.id.action_back)
  protected void actionBack() {
    popBackStackNow();
  }

  @Override
  protected void onAccountChanged(Boolean valid) {
    if (account != null) {
      accountClear.setVisibility(valid ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onButtonStateChanged(ActionStates.ActionStatus status) {
    // Only DISABLED and ENABLED change the button; any other status leaves it as it was.
    switch (status) {
      case DISABLED:
        actionBtn.setEnabled(false);
        actionBtn.setSelected(false);
        break;

      case ENABLED:
        actionBtn.setEnabled(true);
        actionBtn.setSelected(false);
        break;
    }
  }

  @Override
  protected void onCountryNameUpdated(String countryName) {
    countrySelector.setText(countryName);
  }
}
