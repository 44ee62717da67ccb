/*
 * Drives the phone-number registration screen. It inflates the form, binds its text fields and
 * buttons to state held by the RegisterFragmentVM superclass, and shows the enable, countdown and
 * country changes that the superclass reports back through overridden hooks. onViewCreated has to
 * run in order: views are bound first, then the clear and back listeners, field bindings, click
 * observers and phone formatting, and only then are the starting country and account applied.
 * Country choice goes out to SelectCountryActivity under request code 1, and its "code" and "name"
 * result extras feed applyCountry, just as saved account info does at start-up.
 */
package com.netease.bima.ui.fragment.auth;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter.WebPageRouter;
import com.netease.bima.article.FeedBridge;
import com.netease.bima.build.WebUrls;
import com.netease.bima.country.Country;
import com.netease.bima.statusbar.StatusBarDarkMode;
import com.netease.bima.ui.activity.SelectCountryActivity;
import com.netease.bima.ui.fragment.auth.vm.RegisterFragmentVM;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

import im.yixin.aacex.ui.binding.PhoneInputBinding;
import im.yixin.aacex.ui.binding.TextClearBinding;
import im.yixin.util.KeyboardUtil;

public class RegisterFragment extends RegisterFragmentVM implements View.OnClickListener {
    /**
     * Puts the form event into the arguments bundle under the key "params", so it is kept with the
     * other arguments when the fragment is re-created.
     */
    public static RegisterFragment newInstance(AuthBizViewModel.AuthFormEvent params) {
        RegisterFragment fragment = new RegisterFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        fragment.setArguments(bundle);

        return fragment;
    }

    ////////////////////////////////////////////////////////////////
    //    views & data bindings
    ////////////////////////////////////////////////////////////////

    @BindView(R.id.action_back)
    protected View actionBack;
    @BindView(R.id.register)
    protected View actionRegView;
    @BindView(R.id.req_sms_code)
    protected TextView actionSmsView;

    // invite code
    @BindView(R.id.invite_code_clear)
    protected View inviteCodeClear;
    @BindView(R.id.invite_code)
    protected EditText inviteCode;

    // account
    @BindView(R.id.account)
    protected EditText account;
    @BindView(R.id.account_clear)
    protected View accountClear;

    @BindView(R.id.country_selector)
    protected TextView countrySelector;

    @BindView(R.id.sms_code_clear)
    protected View smsCodeClear;
    @BindView(R.id.sms_code)
    protected EditText smsCode;

    private PhoneInputBinding phoneInputBinding;

    ////////////////////////////////////////////////////////////////
    //    life cycle
    ////////////////////////////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auth_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first: every later step, including onVerifyClicked, uses the injected
        // view fields, which are null until this call.
        ButterKnife.bind(this, view);
        // Routes the three clear buttons and the back button to onClick; action_back has no
        // @OnClick handler, so this is its only click listener.
        onVerifyClicked();

        // binding fields
        formFields.bindViews(this, inviteCode, account, smsCode);

        // actions
        verifyButtonState.clicks(actionSmsView).
                observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object data) {
                        // The raw Observer receives an Object, which is cast to Void and forwarded
                        // to the typed onClicked helper; that helper only records the analytics
                        // event.
                        onClicked((Void) data);
                    }

                    public void onClicked(@Nullable Void data) {
                        trackEvent("reg_getvcode_clk", "register");
                    }
                });

        // Register clicks are observed through registerButtonState under this fragment's
        // lifecycle, like the SMS button; the handler records one event per tracking category and
        // releases feeds, without reading the form.
        registerButtonState.clicks(actionRegView).
                observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object data) {
                        onClicked((Void) data);
                    }

                    public void onClicked(@Nullable Void data) {
                        trackEvent("reg_ok_clk", "register");
                        trackEvent("reglog_reg_clk", "reglog");
                        FeedBridge.releaseFeeds(getContext());
                    }
                });

        // customs
        phoneInputBinding = PhoneInputBinding.bind(account);
        // Each clear button is also passed to TextClearBinding, while its click is handled in
        // onClick by setting the matching field to an empty string.
        TextClearBinding.bind(inviteCode, inviteCodeClear, this);
        TextClearBinding.bind(account, accountClear, this);
        TextClearBinding.bind(smsCode, smsCodeClear, this);

        // Runs last so that phoneInputBinding is already set when applyCountry styles the account
        // field for the starting country.
        bindButtonStates();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here rather than earlier because it needs getActivity() to return the host
        // activity.
        StatusBarDarkMode.setDefaultStatusBar(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the country picker uses request code 1 (see onSelectCountry); a cancelled pick or a
        // null intent leaves the current country untouched.
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK && data != null) {
            // These keys match those SelectCountryFragment.returnCountry writes: "code" holds the
            // area code and "name" the display name.
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            applyCountry(new Country(code, name));
        }
    }

    ////////////////////////////////////////////////////////////////
    //    user events
    ////////////////////////////////////////////////////////////////

    private void bindButtonStates() {
        // phone input
        AuthBizViewModel.AccountInfo info = getAccountInfo();

        // With saved account info, both the region and the typed account are restored; otherwise
        // the form defaults to China and the account field keeps its inflated content.
        if (info != null) {
            applyCountry(info.getRegion());
            account.setText(info.getAccount());
        } else {
            applyCountry(Country.getChina());
        }
    }

    /**
     * Sets the shared form country first, then restyles the phone input for that country code; the
     * null check covers any call made while phoneInputBinding is still unset.
     */
    private void applyCountry(Country country) {
        formFields.setCountry(country);
        if (phoneInputBinding != null) {
            phoneInputBinding.updateStyle(country.getCode());
        }
    }

    ////////////////////////////////////////////////////////////////
    //    user events
    ////////////////////////////////////////////////////////////////

    private void onVerifyClicked() {
        inviteCodeClear.setOnClickListener(this);
        accountClear.setOnClickListener(this);
        smsCodeClear.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    @OnClick(R.id.country_selector)
    protected void onSelectCountry() {
        trackEvent("reg_nation_clk", "register");
        // Request code 1 is the value onActivityResult checks before it applies the returned
        // country.
        startActivityForResult(SelectCountryActivity.createIntent(getContext()), 1);
    }

    @OnClick(R.id.user_agreement)
    protected void onUserAgreement() {
        trackEvent("reg_protocol_clk", "register");
        WebPageRouter.openWebPageWithMore(WebUrls.getProtocolUrl(), false);
    }

    @OnClick(R.id.privacy_agreement)
    protected void onPrivacyAgreement() {
        trackEvent("reg_privacy_clk", "register");
        WebPageRouter.openWebPageWithMore(WebUrls.getPrivacyUrl(), false);
    }

    /**
     * Handles the clear buttons and the back button registered in onVerifyClicked; any other id
     * matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.invite_code_clear:
                inviteCode.setText("");
                break;
            case R.id.account_clear:
                account.setText("");
                break;
            case R.id.sms_code_clear:
                smsCode.setText("");
                break;

            case R.id.action_back:
                // close keyboard
                trackEvent("reg_back_clk", "register");
                // resendCode hides the keyboard for whichever of the three fields has focus before
                // the screen is left.
                resendCode();
                // interceptBack is asked first, and the back stack is popped immediately only when
                // it returns false.
                if (!interceptBack()) {
                    popBackStackNow();
                }
                break;
        }
    }

    /**
     * Checks the fields in the order invite code, account, SMS code and hides the keyboard for the
     * first focused one; if none has focus it does nothing.
     */
    private void resendCode() {
        if (inviteCode.hasFocus()) {
            KeyboardUtil.hideKeyboard(inviteCode);
        } else if (account.hasFocus()) {
            KeyboardUtil.hideKeyboard(account);
        } else if (smsCode.hasFocus()) {
            KeyboardUtil.hideKeyboard(smsCode);
        }
    }

    ////////////////////////////////////////////////////////////////
    //    user interactions
    ////////////////////////////////////////////////////////////////

    @Override
    protected void onRegisterStateChanged(ActionStates.ActionStatus state) {
        // ENABLED and DISABLED both clear the selected state; any other status leaves the register
        // view as it is.
        switch (state) {
            case ENABLED:
                actionRegView.setEnabled(true);
                actionRegView.setSelected(false);
                break;
            case DISABLED:
                actionRegView.setEnabled(false);
                actionRegView.setSelected(false);
                break;
        }
    }

    @Override
    protected void onVerifyStateChanged(ActionStates.ActionStatus state) {
        // Only the enabled flag changes here; the button's label is set separately by
        // onCountdownTick.
        switch (state) {
            case ENABLED:
                actionSmsView.setEnabled(true);
                break;
            case DISABLED:
                actionSmsView.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onCountryChanged(Country country) {
        // A null country clears the label instead of failing.
        countrySelector.setText((country != null) ? country.getName() : "");
    }

    ////////////////////////////////////////////////////////////////
    //    user interactions
    ////////////////////////////////////////////////////////////////

    @Override
    protected void onCountdownTick(boolean countdown, Integer count) {
        // There are three label cases: when not counting down the request label shows, when
        // counting with a null count the in-progress label shows, and otherwise the count is
        // formatted in, e.g. count 42 is passed as the argument to timing_sms_code.
        String message;
        if (!countdown) {
            message = getString(R.string.req_sms_code);
        } else if (count == null) {
            message = getString(R.string.req_sms_code_ing);
        } else {
            message = getString(R.string.timing_sms_code, count);
        }
        actionSmsView.setText(message);
    }

    /**
     * After a code is sent, the keyboard is opened on the SMS code field.
     */
    @Override
    protected void onCodeSent() {
        // show keyboard
        KeyboardUtil.showKeyboardEx(smsCode);
    }

    @Override
    protected void markVisible(boolean isFirst) {
        // Each time the screen becomes visible it logs an exposure event and calls costTime with
        // true; markInvisible makes the matching call with false under the same "reg_time_sys"
        // key, so the two calls must stay paired.
        super.markVisible(isFirst);
        trackEvent("reg_exp", "register");
        costTime("reg_time_sys", "register", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("reg_time_sys", "register", null, false);
    }
}
