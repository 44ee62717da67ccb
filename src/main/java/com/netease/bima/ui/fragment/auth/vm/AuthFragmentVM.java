/*
 * Drives a phone-plus-code auth form. The inputs in a PhoneInputForm feed two ActionControllers
 * whose enabled state is recomputed from the phone, code, sending and countingDown LiveData.
 * Sending a code validates the inputs, asks the activity-scoped view model for a code, stores the
 * returned token and starts a countdown. Submitting needs that token and calls loginWithPassword,
 * then falls back to bind when the session is not yet valid. A back-press listener, added in
 * onCreate and removed in onDestroy, asks for confirmation while a token is held.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.BackPressHost.BackPressListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.country.Country;
import com.netease.bima.ui.helper.AuthToastHelper;
import com.netease.bima.ui.helper.NetworkToastHelper;
import com.netease.bima.ui.search.ActionStates.ActionController;
import com.netease.bima.ui.search.ActionStates.ActionStatus;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;
import com.netease.bima.ui.viewmodel.AuthBizViewModel.BindInfo;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.TimerLiveData;
import im.yixin.util.NetworkUtil;

/**
 * 业务界面的通用逻辑
 *
 */
public abstract class AuthFragmentVM extends BMFragment {
    private AuthBizViewModel bizViewModel;

    /**
     * Form event read from the "params" argument; it supplies the prefilled account info.
     */
    private AuthBizViewModel.AuthFormEvent params;
    /**
     * Set from a successful code request and cleared by a failed one; its presence gates submit
     * and the leave confirmation.
     */
    private String token;
    // is code pending to check when going back
    private final BackPressListener pendingAuthCheck = new BackPressListener() {
        @Override
        public boolean handleBack() {
            return confirmLeave();
        }
    };

    protected AuthFragmentVM() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the "params" argument. It stays null without arguments, and then getAccountInfo
        // returns null.
        final Bundle args = getArguments();
        if (args != null) {
            params = (AuthBizViewModel.AuthFormEvent) args.getSerializable("params");
        }

        // Paired with the removal in onDestroy, so the listener does not outlive the fragment.
        addBackPressListener(pendingAuthCheck);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeBackPressListener(pendingAuthCheck);
    }

    protected final AuthBizViewModel.AccountInfo getAccountInfo() {
        return params != null ? params.getAccountInfo() : null;
    }

    /**
     * A snapshot of what the user has typed now, unlike getAccountInfo, which reflects the
     * arguments.
     */
    protected final AuthBizViewModel.AccountInfo currentAuthParams() {
        return new AuthBizViewModel.AccountInfo(inputs.getPhone(), inputs.getCountry());
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated registers its LiveData as
     * button state sources.
     */
    protected final AuthFormBindings.PhoneInputForm inputs = new AuthFormBindings.PhoneInputForm() {
        @Override
        protected void onCountryChanged(Country country) {
            AuthFragmentVM.this.onEntityChanged(country);
        }
    };

    protected final ActionController submitButton = new ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            // submit repeats every check itself and does not rely on the button's enabled state.
            submit();
        }

        @Override
        protected ActionStatus defaultState() {
            // Enabled needs both a non-empty phone and a non-empty code; a filled phone with an
            // empty code gives DISABLED.
            boolean phoneValid = !TextUtils.isEmpty(inputs.getPhone());
            AuthBizViewModel.isValidPhone(inputs.getPhone(), inputs.getCountry());
            boolean codeValid = !TextUtils.isEmpty(inputs.getCode());
            return (phoneValid && codeValid) ?
                    ActionStatus.ENABLED : ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStatus state) {
            AuthFragmentVM.this.onSubmitStateChanged(state);
        }
    };

    protected void onSubmitStateChanged(ActionStatus state) {
        // no-op
    }

    protected final ActionController sendCodeButton = new ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            requestCode();
        }

        @Override
        protected ActionStatus defaultState() {
            AuthBizViewModel.isValidPhone(inputs.getPhone(), inputs.getCountry());
            // A null LiveData value counts as false, so before either flag has been set the button
            // can be ENABLED.
            boolean sendInProgress = sending.getValue() != null && sending.getValue();
            boolean counting = countingDown.getValue() != null && countingDown.getValue();
            return (!sendInProgress && !counting) ?
                    ActionStatus.ENABLED : ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStatus state) {
            AuthFragmentVM.this.onSendStateChanged(state);
        }
    };
    // true if sending is in progress
    private final MediatorLiveData<Boolean> sending = new MediatorLiveData<>();
    /**
     * Set to true while the timer ticks and false once it ends; it is a MediatorLiveData so that
     * it can follow each new timer as a source.
     */
    private final MediatorLiveData<Boolean> countingDown = new MediatorLiveData<>();

    protected void onSendStateChanged(ActionStatus state) {
        // no-op
    }

    protected void onEntityChanged(Country country) {
        // no-op
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bizViewModel = getActivityViewModel(AuthBizViewModel.class);

        // Country changes reach onEntityChanged through the inputs' onCountryChanged hook.
        inputs.observeCountry(this);
        bindButtons();

        submitButton.bind(this, view);
        sendCodeButton.bind(this, view);
    }

    private void bindButtons() {
        submitButton.addStateSource(inputs.getPhoneData());
        submitButton.addStateSource(inputs.getCodeData());

        sendCodeButton.addStateSource(inputs.getPhoneData());
        // Sending and countingDown together keep the send button disabled from the request until
        // the countdown ends.
        sendCodeButton.addStateSource(sending);
        sendCodeButton.addStateSource(countingDown);
    }

    protected void onCountdownChanged(boolean counting, @Nullable Integer seconds) {
        // no-op
    }

    protected void onSendSuccess() {
        // no-op
    }

    /**
     * Checks in order and shows one toast for the first failure: empty phone, then a phone invalid
     * for the country, then no network; it returns true only when all three pass.
     */
    private boolean validateInputs(String phone, Country country) {
        if (TextUtils.isEmpty(phone)) {
            AuthToastHelper.showMobileEmpty(getContext());
        } else if (!AuthBizViewModel.isValidPhone(phone, country)) {
            AuthToastHelper.showMobileInvalid(getContext());
        } else if (!NetworkUtil.isNetAvailable(getContext())) {
            NetworkToastHelper.showNetworkNotAvailable(getContext());
        } else {
            return true;
        }

        return false;
    }

    private void requestCode() {
        final String account = inputs.getPhone();
        final Country country = inputs.getCountry();
        if (!validateInputs(account, country)) {
            return;
        }

        sendCode(account, country);
    }

    private void sendCode(String account, Country country) {
        // start count down
        final BindInfo bindInfo = new BindInfo(account, country != null ? country.getCode() : null,
                1
        );
        // The countdown UI starts before the request, so feedback appears at once; it is cancelled
        // below if the send fails.
        onCountdownChanged(true, null);
        // Keeps the send button disabled until the result arrives.
        sending.setValue(true);

        LiveData<Resource<String>> resultData = bizViewModel.requestCode(bindInfo.getPhone(),
                bindInfo.getCountryCode(), bindInfo.getBindStatus()
        );
        // The result passes through LiveDatas.delay with 500L before it is handled.
        LiveData<Resource<String>> sendResult = LiveDatas.delay(getContext(), resultData, 500L);
        sendResult.observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> result) {
                onSendResult(result);
            }

            protected void onSendResult(@Nullable Resource<String> result) {
                // disable sending flag
                sending.setValue(false);

                if (!result.isSuccess()) {
                    // cancel count down if send failed
                    onCountdownChanged(false, null);
                }

                // A failed send clears any earlier token, so submit and confirmLeave then behave
                // as if no code had been sent.
                token = result.isSuccess() ? result.getData() : null;
                handleSendResult(result);
            }
        });
    }

    /**
     * Success starts the countdown and calls onSendSuccess; a network error, FORBIDDEN and other
     * codes each get their own message, and AUTH_NOT_EXISTS offers to register the phone instead.
     */
    private void handleSendResult(Resource result) {
        if (result.isSuccess()) {
            startCountdown();

            onSendSuccess();
        } else if (result.isNetworkError()) {
            NetworkToastHelper.showNetworkUnavailable(getContext());
        } else {
            final int code = result.getCode();
            if (code == ResponseCode.FORBIDDEN.getCode()) {
                // show not allowed error
                AuthToastHelper.promptAuthForbidden(getContext());
            } else if (code == ResponseCode.AUTH_NOT_EXISTS.getCode()) {
                // show choice dialog for auth not exists
                AuthToastHelper.promptAuthNotExists(getContext())
                        .observe(this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean confirm) {
                                onConfirm(confirm);
                            }

                            protected void onConfirm(Boolean confirm) {
                                if (confirm) {
                                    retryAfterNotExist();
                                }
                            }
                        });
            } else {
                NetworkToastHelper.showError(getContext(), result);
            }
        }
    }

    private void retryAfterNotExist() {
        // Pops this form at once, before the view model is asked to register the current phone and
        // country.
        popBackStackNow();
        bizViewModel.register(inputs.getPhone(), inputs.getCountry());
    }

    private void startCountdown() {
        // Runs with 60 * 1000L in steps of 1000L; the observer below treats a null value as the
        // end of the timer.
        final LiveData<Integer> countdown = TimerLiveData.start(this, 60 * 1000L, 1000L);
        countingDown.addSource(countdown, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer seconds) {
                onTick(seconds);
            }

            protected void onTick(@Nullable Integer seconds) {
                // mark as counting down
                countingDown.setValue(seconds != null);
                if (seconds == null) {
                    // mark as completed
                    countingDown.removeSource(countdown);
                }
                onCountdownChanged(seconds != null, seconds);
            }
        });
    }

    /**
     * Runs the same validation as sending, then also requires a typed code and a stored token
     * before logging in.
     */
    private void submit() {
        final String account = inputs.getPhone();
        final Country country = inputs.getCountry();
        if (!validateInputs(account, country)) {
            return;
        }

        final String code = inputs.getCode();
        final boolean validCode = !TextUtils.isEmpty(code);
        if (!validCode) {
            AuthToastHelper.showVerifyCodeEmpty(getContext());
            return;
        }

        if (token == null) {
            // code is not send
            AuthToastHelper.showVerifyCodeError(getContext());
            return;
        }

        final BindInfo bindInfo = new BindInfo(account, country != null ? country.getCode() : null,
                1
        );
        // The stored token fills the SMS code slot and the typed code fills the captcha slot; the
        // login call below reads them back in that order.
        bindInfo.setSmsCode(token);
        bindInfo.setCaptchaToken(code);

        LiveData<FetchState> bindResult =
                bizViewModel.loginWithPassword(bindInfo.getPhone(), bindInfo.getCountryCode(),
                bindInfo.getSmsCode(), bindInfo.getCaptchaToken());
        // The loading dialog follows the same LiveData that the observer below reads.
        DialogHelper.showLoading(getContext(), this, bindResult);

        bindResult.observe(this, new Observer<FetchState>() {
            @Override
            public void onChanged(FetchState fetchState) {
                onBindResult(fetchState);
            }

            protected void onBindResult(FetchState fetchState) {
                // Only finished states are handled here; states before that are shown only by the
                // loading dialog.
                if (fetchState.isFinished()) {
                    final Resource<Session> authResult = fetchState.getData();
                    if (authResult.isSuccess()) {
                        // A successful login without a valid session goes on to bind, using the
                        // bind info plus what the user has typed now; a valid session needs no
                        // action here.
                        if (!authResult.getData().isValidSession()) {
                            // no valid session yet, try bind
                            bizViewModel.bind(bindInfo, currentAuthParams());
                        }
                    } else {
                        // error, show toast
                        AuthToastHelper.showVerifyError(getContext(), authResult);
                    }
                }
            }
        });
    }

    /**
     * While a token exists, this shows a wait-for-SMS prompt and returns true to consume the back
     * press; a null or false answer pops the form, and true keeps it. Without a token it returns
     * false and the back press proceeds.
     */
    protected final boolean confirmLeave() {
        if (token != null) {
            // prompt to continue
            AuthToastHelper.confirmWaitSms(getContext())
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean confirm) {
                            onLeaveChoice(confirm);
                        }

                        protected void onLeaveChoice(@Nullable Boolean confirm) {
                            if (confirm == null || !confirm) {
                                popBackStackNow();
                            }
                        }
                    });
            return true;
        } else {
            return false;
        }
    }
}
