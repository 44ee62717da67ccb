/*
 * Base fragment for entering a master-domain value plus remark. The form model domainState
 * supplies text, country and remark, and two button controllers derive their enabled state from
 * it: resend needs text that passes AuthBizViewModel.isValidPhone and no running countdown, while
 * confirm needs valid text and a non-empty remark. Resend checks the network, fetches a value
 * through DomainViewModel and, on success, stores it and starts a countdown that disables resend.
 * Confirm publishes the stored value and remark through the core under actionSet.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.viewmodel.DomainViewModel;
import com.netease.bima.ui.helper.NetworkToastHelper;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.search.FormViewModels;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

import im.yixin.aacex.TimerLiveData;
import im.yixin.util.NetworkUtil;

/**
 * 师门码输入界面view model。
 */
public abstract class SetMasterDomainFragmentVM extends BMFragment {
    private DomainViewModel domainViewModel;
    /**
     * Holds the last fetched value, or null before any fetch and after a failed one; submitDomain
     * does nothing while it is null.
     */
    private String masterDomain;


    protected final ActionStates.ActionController confirmButton = new ActionStates.ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            submitDomain();
        }

        @Override
        protected ActionStates.ActionStatus defaultState() {
            // Both controllers validate the text with the same phone check, using the country
            // selected in domainState.
            boolean isMasterDomain = AuthBizViewModel.isValidPhone(domainState.getText(), domainState.getCountry());
            boolean hasRemark = !TextUtils.isEmpty(domainState.getRemark());
            return isMasterDomain && hasRemark ? ActionStates.ActionStatus.ENABLED : ActionStates.ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStates.ActionStatus status) {
            onConfirmButtonStateChanged(status);
        }
    };

    /**
     * True while a countdown is ticking and false once it ends; null before the first countdown,
     * which defaultState treats as not running.
     */
    private final MediatorLiveData<Boolean> countdownRunning = new MediatorLiveData<>();
    protected final ActionStates.ActionController resendButton = new ActionStates.ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            requestCode();
        }

        @Override
        protected ActionStates.ActionStatus defaultState() {
            boolean isMasterDomainCode = AuthBizViewModel.isValidPhone(domainState.getText(), domainState.getCountry());
            boolean running = countdownRunning.getValue() != null && countdownRunning.getValue();
            return isMasterDomainCode && !running
                    ? ActionStates.ActionStatus.ENABLED : ActionStates.ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStates.ActionStatus status) {
            onResendButtonStateChanged(status);
        }
    };


    protected final FormViewModels.InviteFormModel domainState = new FormViewModels.InviteFormModel() {
        @Override
        protected void onValidChanged(Boolean valid, Boolean hasRemark) {
            onAuthInfoChanged(valid, hasRemark);
        }

        @Override
        protected void onCountryNameChanged(String countryName) {
            onDomainCountryChanged(countryName);
        }
    };

    protected SetMasterDomainFragmentVM() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order: observe the form, register each controller's state sources, then bind the
        // controllers to the view.
        domainViewModel = getActivityViewModel(DomainViewModel.class);
        domainState.observe(this);
        bindButtons();

        confirmButton.bind(this, view);
        resendButton.bind(this, view);
    }


    protected void onConfirmButtonStateChanged(ActionStates.ActionStatus state) {}

    protected void onResendButtonStateChanged(ActionStates.ActionStatus state) {}

    protected void onAuthInfoChanged(Boolean valid, Boolean remark) {}

    protected void onDomainCountryChanged(String countryName) {}


    private void bindButtons() {
        confirmButton.addStateSource(domainState.getTextField());
        confirmButton.addStateSource(domainState.getRemarkField());
        resendButton.addStateSource(domainState.getTextField());
        resendButton.addStateSource(countdownRunning);
    }

    protected void onCountdownTick(Integer secs) {
    }



    private void requestCode() {
        // Without a network connection a toast is shown and nothing is fetched.
        boolean inited = NetworkUtil.isNetAvailable(getContext());
        if (!inited) {
            NetworkToastHelper.showNetworkUnavailable(getContext());
            return;
        }

        fetchCode();
    }

    private void fetchCode() {
        // The result is stored before handling so that confirm can use it even while the countdown
        // runs.
        domainViewModel.getDomainById(2).observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> data) {
                masterDomain = data.isSuccess() ? data.getData() : null;
                handleCodeResult(data);
            }
        });
    }

    private void handleCodeResult(Resource<String> data) {
        if (data.isSuccess()) {
            startCountdown();

        } else {
            NetworkToastHelper.showError(getContext(), data);

        }
    }

    private void startCountdown() {
        // Started with 60 * 1000 and 1000; each emitted value is forwarded to onCountdownTick, and
        // a null value ends the run.
        final LiveData<Integer> countdown = TimerLiveData.start(this, 60 * 1000, 1000);

        countdownRunning.addSource(countdown, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer secs) {
                // A null tick marks the end: the flag turns false, the source is dropped, and
                // resend becomes eligible again if the text is still valid.
                countdownRunning.postValue(secs != null);
                if (secs == null) {
                    countdownRunning.removeSource(countdown);
                }

                onCountdownTick(secs);
            }
        });

    }

    /**
     * 已获取师门码时,连同备注一起提交
     */
    private void submitDomain() {
        // Example: after a successful fetch of "D1" with remark "hi", the core receives actionSet
        // with {"D1", "hi"}.
        if (masterDomain != null) {
            String remark = domainState.getRemark();
            getCore().publishValue("actionSet", new String[]{masterDomain, remark});
        }
    }
}
