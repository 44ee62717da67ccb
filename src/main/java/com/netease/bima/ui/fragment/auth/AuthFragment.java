/*
 * Login form for a phone account and an SMS code. After the layout is bound, onViewCreated hooks
 * the inputs and both action buttons into the inherited view-model state, adds phone formatting
 * and clear buttons, and finally prefills the account and country. The base class then calls back
 * into the on...Changed methods, which only update views: button enabled states, the country label
 * and the countdown text. Country changes flow through applyCountry from three places: the
 * restored account, the default, and the result of the country picker.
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
import com.netease.bima.article.FeedBridge;
import com.netease.bima.statusbar.StatusBarDarkMode;
import com.netease.bima.country.Country;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.activity.SelectCountryActivity;
import com.netease.bima.ui.fragment.auth.vm.AuthFragmentVM;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

import im.yixin.aacex.ui.binding.PhoneInputBinding;
import im.yixin.aacex.ui.binding.TextClearBinding;
import im.yixin.util.KeyboardUtil;

/**
 * 授权Fragment
 *
 */
public class AuthFragment extends AuthFragmentVM implements View.OnClickListener {

    public static AuthFragment newInstance(AuthBizViewModel.AuthFormEvent event) {
        AuthFragment fragment = new AuthFragment();

        Bundle args = new Bundle();
        // The form event is stored under "params", the same key BindFragment uses.
        args.putSerializable("params", event);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.action_back)
    protected View actionBack;

    @BindView(R.id.auth)
    protected View actionAuthView;

    @BindView(R.id.req_sms_code)
    protected TextView actionSmsView;

    @BindView(R.id.account)
    protected EditText account;

    @BindView(R.id.account_clear)
    protected View accountClear;

    @BindView(R.id.country_selector)
    protected TextView countrySelector;

    @BindView(R.id.sms_code)
    protected EditText smsCode;

    @BindView(R.id.sms_code_clear)
    protected View smsCodeClear;

    private PhoneInputBinding phoneInputBinding;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_auth_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before every step below, since each of them uses the injected views.
        ButterKnife.bind(this, view);

        // click listeners for clear and back buttons
        bindClickListeners();

        // inputs for actions
        inputs.bindViews(this, account, smsCode);

        // This observer only records a tracking event for each send-code click.
        sendCodeButton.clicks(actionSmsView)
                .observe(this, new Observer<Void>() {
                    @Override
                    public void onChanged(@Nullable Void aVoid) {
                        onSendCodeClick(aVoid);
                    }

                    void onSendCodeClick(@Nullable Void aVoid) {
                        trackEvent("log_getvcode_clk", "login");
                    }
                });

        submitButton.clicks(actionAuthView)
                .observe(this, new Observer<Void>() {
                    @Override
                    public void onChanged(@Nullable Void aVoid) {
                        onSubmitClick(aVoid);
                    }

                    void onSubmitClick(@Nullable Void aVoid) {
                        trackEvent("log_ok_clk", "login");
                        trackEvent("reglog_log_clk", "login");

                        FeedBridge.releaseFeeds(getContext());
                    }
                });

        // phone number style
        phoneInputBinding = PhoneInputBinding.bind(account);

        // clear buttons
        TextClearBinding.bind(account, accountClear, this);
        // Both clear buttons also get this fragment as their click listener in bindClickListeners,
        // and onClick empties the matching field.
        TextClearBinding.bind(smsCode, smsCodeClear, this);

        // prefill account and country
        restoreAccount();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Status bar bg
        StatusBarDarkMode.setDefaultStatusBar(getActivity());
    }

    /**
     * 选择国家回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used in onSelectCountry. A cancelled picker or a missing
        // intent leaves the current country unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");

            applyCountry(new Country(code, name));
        }
    }

    /**
     * With saved account info, both its region and its account text are restored. Otherwise only
     * the country is set, to Country.getChina(), and the account field is left as it is.
     */
    private void restoreAccount() {
        AuthBizViewModel.AccountInfo info = getAccountInfo();
        if (info != null) {
            applyCountry(info.getRegion());
            account.setText(info.getAccount());
        } else {
            applyCountry(Country.getChina());
        }
    }

    private void applyCountry(Country country) {
        inputs.setCountry(country);
        // The null check lets applyCountry run before the phone binding exists. The country still
        // reaches inputs, but the number style is not updated.
        if (phoneInputBinding != null) {
            phoneInputBinding.updateStyle(country.getCode());
        }
    }

    private void bindClickListeners() {
        accountClear.setOnClickListener(this);
        smsCodeClear.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    @OnClick(R.id.country_selector)
    protected void onSelectCountry() {
        trackEvent("log_nation_clk", "login");
        Intent intent = SelectCountryActivity.createIntent(getContext());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_clear:
                account.setText("");
                break;
            case R.id.sms_code_clear:
                smsCode.setText("");
                break;
            case R.id.action_back:
                trackEvent("log_back_clk", "login");
                hideKeyboard();
                // The fragment is popped only when confirmLeave returns false; a true result keeps
                // it on screen.
                if (!confirmLeave()) {
                    popBackStackNow();
                }
                break;
        }
    }

    /**
     * Only the field holding focus has its keyboard hidden, checking account first. If neither
     * field has focus, nothing happens.
     */
    private void hideKeyboard() {
        if (account.hasFocus()) {
            KeyboardUtil.hideKeyboard(account);
        } else if (smsCode.hasFocus()) {
            KeyboardUtil.hideKeyboard(smsCode);
        }
    }

    @Override
    protected void onSubmitStateChanged(ActionStates.ActionStatus status) {
        // Submit is never left in the selected state. Statuses other than ENABLED and DISABLED
        // leave the button unchanged.
        switch (status) {
            case ENABLED:
                actionAuthView.setEnabled(true);
                actionAuthView.setSelected(false);
                break;
            case DISABLED:
                actionAuthView.setEnabled(false);
                actionAuthView.setSelected(false);
                break;
        }
    }

    @Override
    protected void onSendStateChanged(ActionStates.ActionStatus status) {
        switch (status) {
            case ENABLED:
                actionSmsView.setEnabled(true);
                break;
            case DISABLED:
                actionSmsView.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onEntityChanged(Country country) {
        // A null country clears the selector label instead of failing.
        countrySelector.setText(null != country ? country.getName() : "");
    }

    @Override
    protected void onCountdownChanged(boolean tiker, Integer remain) {
        // Three texts are possible. When not ticking, the plain request label appears. When
        // ticking with a null remain, the in-progress label appears. When ticking with remain 42,
        // the timing label appears, formatted with 42.
        actionSmsView.setText(!tiker ?
                getString(R.string.req_sms_code) :
                (null == remain ? getString(R.string.req_sms_code_ing) :
                        getString(R.string.timing_sms_code, remain)));
    }

    @Override
    protected void onSendSuccess() {
        // After a successful send, the keyboard opens on the code field so the code can be typed
        // straight away.
        KeyboardUtil.showKeyboardEx(smsCode);
    }

    @Override
    protected void markVisible(boolean first) {
        super.markVisible(first);
        trackEvent("log_exp", "login");
        // The "log_time_sys" timer is started here and stopped with the same key in markInvisible.
        costTime("log_time_sys", "login", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("log_time_sys", "login", null, false);
    }
}
