/*
 * Drives a registration screen where the user enters an account, a phone number held in the form's
 * password field, and a verification code. The verify button validates the input and checks the
 * account through getAuthInfo, which on success may lead to requestSmsCode. It then sends a code
 * with requestCode, keeps the returned ticket and starts a 60 second countdown. The register
 * button needs a non-empty code and a ticket, then calls bindAccount. The loading, sendingCode and
 * countdownActive flags and the form fields feed both button controllers, and while a ticket is
 * held a back press is routed to a confirmation dialog.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.app.Activity;
import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.BackPressHost;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.country.Country;
import com.netease.bima.ui.helper.AuthToastHelper;
import com.netease.bima.ui.helper.NetworkToastHelper;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.TimerLiveData;
import im.yixin.util.NetworkUtil;

public abstract class RegisterFragmentVM extends BMFragment {

    private final BackPressHost.BackPressListener backHandler = new BackPressHost.BackPressListener() {
        @Override
        public boolean handleBack() {
            return interceptBack();
        }
    };

    /**
     * The controller's onBound callback starts registration, and each state is passed to
     * onRegisterStateChanged. defaultState reads formFields, which is assigned after this field,
     * so it must not be called during construction.
     */
    protected final ActionStates.ActionController registerButtonState = new ActionStates.ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            submitRegister();
        }

        @Override
        protected ActionStates.ActionStatus defaultState() {
            // The result is ENABLED only when account, password and code are all non-empty; for
            // example, an empty code gives DISABLED even with a valid account and phone. The full
            // phone and network checks happen later, in validateInputs.
            boolean hasAccount = !TextUtils.isEmpty(formFields.getAccount());
            boolean hasPassword = !TextUtils.isEmpty(formFields.getPassword());
            boolean validPhone = AuthBizViewModel.isValidPhone(formFields.getPassword(), formFields.getCountry());
            boolean hasCode = !TextUtils.isEmpty(formFields.getCode());
            return hasAccount && hasPassword && hasCode ? ActionStates.ActionStatus.ENABLED : ActionStates.ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStates.ActionStatus status) {
            onRegisterStateChanged(status);
        }
    };

    private final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    /**
     * ENABLED only while no account check (loading), no code request (sendingCode) and no
     * countdown (countdownActive) is running. The account and password do not decide this result;
     * their validity is checked when onVerifyClicked runs.
     */
    protected final ActionStates.ActionController verifyButtonState = new ActionStates.ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            onVerifyClicked();
        }

        @Override
        protected ActionStates.ActionStatus defaultState() {
            boolean hasAccount = !TextUtils.isEmpty(formFields.getAccount());
            boolean hasPassword = !TextUtils.isEmpty(formFields.getPassword());
            boolean validPhone = AuthBizViewModel.isValidPhone(formFields.getPassword(), formFields.getCountry());
            // A flag with no value yet counts as false, so all three are idle before the first
            // request.
            boolean loading2 = loading.getValue() != null && loading.getValue();
            boolean sendingCode2 = sendingCode.getValue() != null && sendingCode.getValue();
            boolean countdownActive2 = countdownActive.getValue() != null && countdownActive.getValue();
            return !loading2 && !sendingCode2 && !countdownActive2 ? ActionStates.ActionStatus.ENABLED : ActionStates.ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStates.ActionStatus status) {
            onVerifyStateChanged(status);
        }
    };

    private AuthBizViewModel authViewModel;
    private AuthBizViewModel.AuthFormEvent params;
    /**
     * Holds the data of a successful requestCode. Null means no usable code has been sent, which
     * blocks submitRegister and lets back presses pass through interceptBack.
     */
    private String ticket;

    protected final AuthFormBindings.AccountInputForm formFields = new AuthFormBindings.AccountInputForm() {
        @Override
        protected void onCountryChanged(Country value) {
            RegisterFragmentVM.this.onCountryChanged(value);
        }
    };
    /**
     * sendingCode covers the time a requestCode call is in flight, and countdownActive the time
     * the resend timer runs. Both keep the verify button disabled, and both are assigned after
     * verifyButtonState, which reads them.
     */
    private final MediatorLiveData<Boolean> sendingCode = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> countdownActive = new MediatorLiveData<>();

    protected RegisterFragmentVM() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // params stays null when there are no arguments, and getAccountInfo then returns null.
            params = (AuthBizViewModel.AuthFormEvent) bundle.getSerializable("params");
        }
        // Paired with the removal in onDestroy, so the listener is attached only between these two
        // callbacks.
        addBackPressListener(backHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeBackPressListener(backHandler);
    }

    protected final AuthBizViewModel.AccountInfo getAccountInfo() {
        return params != null ? params.getAccountInfo() : null;
    }

    /**
     * Pairs the phone, read from the password field, with the current country for the follow-up
     * bind call in submitRegister.
     */
    protected final AuthBizViewModel.AccountInfo buildRequest() {
        return new AuthBizViewModel.AccountInfo(formFields.getPassword(), formFields.getCountry());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // authViewModel is only assigned here, so every path that uses it, including both button
        // actions and resendCode, must run after onViewCreated.
        authViewModel = getActivityViewModel(AuthBizViewModel.class);
        formFields.observeCountry(this);
        bindButtonStates();
        registerButtonState.bind(this, view);
        verifyButtonState.bind(this, view);
    }

    protected void onRegisterStateChanged(ActionStates.ActionStatus status) {
    }

    protected void onVerifyStateChanged(ActionStates.ActionStatus status) {
    }

    protected void onCountryChanged(Country value) {
    }

    private void bindButtonStates() {
        registerButtonState.addStateSource(formFields.getAccountData());
        registerButtonState.addStateSource(formFields.getPasswordData());
        registerButtonState.addStateSource(formFields.getCodeData());
        verifyButtonState.addStateSource(formFields.getAccountData());
        verifyButtonState.addStateSource(formFields.getPasswordData());
        verifyButtonState.addStateSource(loading);
        verifyButtonState.addStateSource(sendingCode);
        verifyButtonState.addStateSource(countdownActive);
    }

    protected void onCountdownTick(boolean active, Integer seconds) {
    }

    protected void onCodeSent() {
    }

    /**
     * Checks in a fixed order and shows only the first failing toast: empty account, empty phone,
     * phone invalid for the country, then no network. For example, an empty account with an empty
     * phone shows only the invite-code-empty toast. Returns true only when all four checks pass.
     */
    private boolean validateInputs(String account, String password, Country countryData) {
        boolean valid = false;
        if (TextUtils.isEmpty(account)) {
            AuthToastHelper.showInviteCodeEmpty(getContext());
        } else if (TextUtils.isEmpty(password)) {
            AuthToastHelper.showMobileEmpty(getContext());
        } else if (!AuthBizViewModel.isValidPhone(password, countryData)) {
            AuthToastHelper.showMobileInvalid(getContext());
        } else if (!NetworkUtil.isNetAvailable(getContext())) {
            NetworkToastHelper.showNetworkUnavailable(getContext());
        } else {
            valid = true;
        }
        return valid;
    }

    private void onVerifyClicked() {
        final String account = formFields.getAccount();
        final String phone = formFields.getPassword();
        final Country countryData = formFields.getCountry();
        if (!validateInputs(account, phone, countryData)) {
            return;
        }

        // Disables the verify button until the check chain emits. Each emission posts false again
        // and hands the combined result to handleCheckResult.
        loading.postValue(true);
        final LiveData<CheckResult2> data = checkAccount(account, phone, countryData);
        data.observe(this, new Observer<CheckResult2>() {
            @Override public void onChanged(CheckResult2 result) {
                loading.postValue(false);
                handleCheckResult(result);
            }
        });
    }

    /**
     * Two stages share one CheckResult2. The first stores the getAuthInfo result; the second, only
     * when that succeeded, requests an SMS code and stores the answer in needsVerify. Every
     * mapping returns the same object, so later stages see the fields set by earlier ones.
     */
    private LiveData<CheckResult2> checkAccount(final String account, final String phone, final Country country) {
        return LiveDatas.pipeline(new CheckResult2(), new Function<CheckResult2, LiveData<CheckResult2>>() {
            @Override
            public LiveData<CheckResult2> apply(CheckResult2 checkResult) {
                return Transformations.map(authViewModel.getAuthInfo(account), new Function<Resource, CheckResult2>() {
                    @Override
                    public CheckResult2 apply(Resource result) {
                        checkResult.result = result;
                        return checkResult;
                    }
                });
            }
        }, new Function<CheckResult2, LiveData<CheckResult2>>() {
            @Override
            public LiveData<CheckResult2> apply(CheckResult2 checkResult) {
                if (checkResult.isSuccess()) {
                    LiveData<Resource<Boolean>> request = authViewModel.requestSmsCode(phone, country);
                    return Transformations.map(request, new Function<Resource<Boolean>, CheckResult2>() {
                        @Override
                        public CheckResult2 apply(Resource<Boolean> result) {
                            checkResult.needsVerify = result;
                            return checkResult;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Collects the account check result and the optional SMS request answer for one verify click.
     */
    private static final class CheckResult2 {
        Resource result;
        Resource<Boolean> needsVerify;

        boolean isSuccess() {
            return result != null && result.isSuccess();
        }

        /**
         * A missing or failed needsVerify counts as allowed, so only a successful answer with data
         * false blocks. For example, a successful needsVerify with data true gives true, and the
         * code is sent.
         */
        boolean isAllowed() {
            if (needsVerify == null || !needsVerify.isSuccess()) {
                return true;
            }
            return needsVerify.getData();
        }
    }

    /**
     * A failed account check shows the invite-code error for that resource. A blocked registration
     * asks through promptRegisterNotNew and calls resendCode on confirmation. Otherwise the code
     * is sent to the phone and country currently in the form, not the values captured at click
     * time.
     */
    private void handleCheckResult(CheckResult2 checkResult) {
        if (!checkResult.isSuccess()) {
            AuthToastHelper.showInviteCodeError(getContext(), checkResult.result);
        } else if (!checkResult.isAllowed()) {
            final LiveData<Boolean> data = AuthToastHelper.promptRegisterNotNew(getContext());
            data.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean confirmed) {
                    if (confirmed) {
                        resendCode();
                    }
                }
            });
        } else {
            sendVerifyCode(formFields.getPassword(), formFields.getCountry());
        }
    }

    private void sendVerifyCode(String phone, Country countryData) {
        // Uses bind status 0, and a null country code when no country is set.
        // onCountdownTick(true, null) tells the subclass a send is pending before any timer tick
        // exists.
        final AuthBizViewModel.BindInfo bindInfo = new AuthBizViewModel.BindInfo(phone, countryData != null ? countryData.getCode() : null, 0);
        onCountdownTick(true, null);
        sendingCode.setValue(true);
        LiveData<Resource<String>> requestData = authViewModel.requestCode(bindInfo.getPhone(), bindInfo.getCountryCode(), bindInfo.getBindStatus());
        LiveDatas.delay(getContext(), requestData, 500L).observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> result) {
                sendingCode.setValue(false);
                if (!result.isSuccess()) {
                    onCountdownTick(false, null);
                }
                // A failed send clears any ticket from an earlier successful send, so
                // submitRegister refuses until a later send succeeds.
                ticket = result.isSuccess() ? result.getData() : null;
                handleSendResult(result);
            }
        });
    }

    /**
     * Success starts the countdown and notifies onCodeSent, and a network error shows the network
     * toast. Other failures branch on the response code: REGISTER_EXISTS offers the same
     * resendCode path as handleCheckResult, and unknown codes fall back to the send-error toast.
     */
    private void handleSendResult(Resource result) {
        if (result.isSuccess()) {
            startCountdown();
            onCodeSent();
        } else if (result.isNetworkError()) {
            NetworkToastHelper.showNetworkUnavailable(getContext());
        } else {
            int code = result.getCode();
            if (code == ResponseCode.FORBIDDEN.getCode()) {
                AuthToastHelper.promptAuthForbidden(getContext());
            } else if (code == ResponseCode.REGISTER_EXISTS.getCode()) {
                LiveData<Boolean> data = AuthToastHelper.promptRegisterNotNew(getContext());
                data.observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean confirmed) {
                        if (confirmed) {
                            resendCode();
                        }
                    }
                });
            } else {
                NetworkToastHelper.showSendVerifyCodeError(getContext(), result);
            }
        }
    }

    /**
     * Pops this fragment at once, then starts authViewModel.auth with the phone and country still
     * held in the form.
     */
    private void resendCode() {
        popBackStackNow();
        authViewModel.auth(formFields.getPassword(), formFields.getCountry());
    }

    private void startCountdown() {
        // 60 * 1000L gives a 60000 ms run with a 1000 ms step, tied to this fragment's lifecycle.
        final LiveData<Integer> timer = TimerLiveData.start(this, 60 * 1000L, 1000L);
        countdownActive.addSource(timer, new Observer<Integer>() {
            @Override public void onChanged(@Nullable Integer tick) {
                // A null tick marks the end: countdownActive turns false and the timer is removed
                // as a source, so the verify button can enable again. Each non-null tick keeps it
                // true.
                countdownActive.setValue(tick != null);
                if (tick == null) {
                    countdownActive.removeSource(timer);
                }
                onCountdownTick(tick != null, tick);
            }
        });
    }

    /**
     * Runs the same input checks as the verify path, then requires a typed code and then a ticket,
     * in that order. For example, a typed code with no earlier successful send shows the
     * verify-code-error toast.
     */
    private void submitRegister() {
        String account = formFields.getAccount();
        String phone = formFields.getPassword();
        Country countryData = formFields.getCountry();
        if (!validateInputs(account, phone, countryData)) {
            return;
        }

        String code = formFields.getCode();
        boolean codeVerified = !TextUtils.isEmpty(code);
        if (!codeVerified) {
            AuthToastHelper.showVerifyCodeEmpty(getContext());
            return;
        }

        if (ticket == null) {
            AuthToastHelper.showVerifyCodeError(getContext());
            return;
        }

        final AuthBizViewModel.BindInfo bindInfo = new AuthBizViewModel.BindInfo(phone, countryData != null ? countryData.getCode() : null, 0);
        // The ticket goes into the SmsCode slot and the typed code into the CaptchaToken slot, and
        // bindAccount receives both in that order along with the account.
        bindInfo.setSmsCode(ticket);
        bindInfo.setCaptchaToken(code);

        final LiveData<FetchState> bindPhoneData = authViewModel.bindAccount(bindInfo.getPhone(), bindInfo.getCountryCode(), bindInfo.getSmsCode(), bindInfo.getCaptchaToken(), account);
        DialogHelper.showProgress(getContext(), this, bindPhoneData);
        bindPhoneData.observe(this, new Observer<FetchState>() {
            @Override public void onChanged(FetchState fetchState) {
                // Intermediate states are ignored. When the request finishes, a success whose
                // session is not valid calls authViewModel.bind with the phone and country from
                // buildRequest, while a valid session needs nothing more here. A failure shows the
                // register error.
                if (fetchState.isFinished()) {
                    Resource<Session> resource = fetchState.getData();
                    if (resource.isSuccess()) {
                        if (!resource.getData().isValidSession()) {
                            authViewModel.bind(bindInfo, buildRequest());
                        }
                    } else {
                        AuthToastHelper.showRegisterError(getContext(), resource);
                    }
                }
            }
        });
    }

    /**
     * While a ticket is held, this returns true and shows confirmWaitSms. The fragment is popped
     * when the answer is not true, so both null and false leave. Without a ticket it returns
     * false, leaving the back press to other handling.
     */
    protected final boolean interceptBack() {
        if (ticket != null) {
            LiveData<Boolean> data = AuthToastHelper.confirmWaitSms(getContext());
            data.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean confirmed) {
                    if (!(confirmed != null && confirmed)) {
                        popBackStackNow();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int req, int res, Intent intent) {
        if (req == 1 && res == Activity.RESULT_OK) {
            onResultOk();
        }
    }

    private void onResultOk() {
    }
}
