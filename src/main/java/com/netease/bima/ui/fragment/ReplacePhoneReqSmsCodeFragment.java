/*
 * Runs the screen where the user types the SMS code sent to the phone number carried in bizParams.
 * A code request and a 60-second countdown on the refetch label both start as soon as the view is
 * created. Text typed in editCode flows through a LiveData observer that enables the send button
 * and the clear icon. The send, refetch and back clicks hand off to superclass methods. Any
 * pending timer is cancelled when the fragment is destroyed.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.netease.bima.ui.fragment.auth.deprecated.AuthReqSmsCodeFragmentVM;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;
import com.netease.bima.ui.viewmodel.SettingModel;

import im.yixin.aacex.ui.binding.TextWatchBinding;

/**
 * Reads its phone data from the inherited bizParams and uses the superclass calls
 * requestVerifyCode, setVerifyCode and popBackStackNow.
 */
public class ReplacePhoneReqSmsCodeFragment extends AuthReqSmsCodeFragmentVM {

    @BindView(R.id.send)
    protected View send;

    @BindView(R.id.refetch_view)
    protected TextView refetchView;

    @BindView(R.id.phone)
    protected View phoneItem;

    protected TextView phoneText;

    @BindView(R.id.code)
    protected TextView code;

    @BindView(R.id.action_back)
    protected View actionBack;

    @BindView(R.id.edit_code)
    EditText editCode;

    @BindView(R.id.code_clear)
    View codeClear;

    /**
     * Holds the countdown that is running, so onDestroy can cancel it; it is null before the first
     * start and after a cancel.
     */
    private CountDownTimer countDownTimer;
    SettingModel settingModel;


    /**
     * The BindInfo is the only argument stored, under the key "biz".
     */
    public static ReplacePhoneReqSmsCodeFragment newInstance(AuthBizViewModel.BindInfo biz) {
        ReplacePhoneReqSmsCodeFragment fragment = new ReplacePhoneReqSmsCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("biz", biz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_replace_phone_req_sms_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because bindPhoneItem reads phoneItem and the observer reads
        // editCode, send and codeClear.
        ButterKnife.bind(this, view);
        bindPhoneItem(view);
        settingModel = getActivityViewModel(SettingModel.class);
        observeCodeInput();
        requestVerifyCode();
        // phoneText exists only after bindPhoneItem, so this line has to follow it.
        phoneText.setText(buildPhoneText());
        startCountDown();
    }

    private String buildPhoneText() {
        StringBuilder sb = new StringBuilder();
        // Each part is added only when it is non-empty. With country code "44" and phone "7700"
        // the result is "+44 7700"; with no country code it is just "7700", and with neither it is
        // "".
        if (!TextUtils.isEmpty(bizParams.getCountryCode())) {
            sb.append("+").append(bizParams.getCountryCode()).append(" ");
        }
        if (!TextUtils.isEmpty(bizParams.getPhone())) {
            sb.append(bizParams.getPhone());
        }
        return sb.toString();
    }

    private void bindPhoneItem(View view) {
        ((TextView) phoneItem.findViewById(R.id.title)).setText(R.string.mobile);
        phoneText = (TextView) phoneItem.findViewById(R.id.content);
    }

    private void startCountDown() {
        // The label cannot be clicked until onFinish enables it again, so a new request cannot
        // start mid-countdown.
        refetchView.setEnabled(false);
        // Runs for 60,000 ms and ticks about once a second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, which is harmless within 60,000. At 42,300
                // ms left, 42300 / 1000 gives 42 seconds on the label.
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


    /**
     * keyData is tied to editCode through TextWatchBinding, and the observer reacts to each value
     * it receives.
     */
    private void observeCodeInput() {
        MutableLiveData<String> keyData = new MutableLiveData<>();
        TextWatchBinding.bind(editCode, keyData);
        keyData.observe(this, new android.arch.lifecycle.Observer<String>() {
            @Override
            public void onChanged(@Nullable String key) {
                updateSendState(key);
            }

            private void updateSendState(@Nullable String key) {
                // Only an empty or null code disables sending; the length and the digits are not
                // checked here.
                boolean sendable = (!TextUtils.isEmpty(key));
                send.setEnabled(sendable);
                codeClear.setVisibility(sendable ? View.VISIBLE : View.GONE);

            }
        });
    }

    // btn click

    @OnClick(R.id.send)
    protected void sendVerify() {
        // Passes the raw text to the superclass; the send button is enabled only while that text
        // is non-empty.
        setVerifyCode(editCode.getText().toString());
    }

    @OnClick(R.id.action_back)
    protected void actionBack() {
        popBackStackNow();
    }

    @OnClick(R.id.refetch_view)
    protected void reFetchVerifyCode() {
        requestVerifyCode();
        // Starts a new 60-second countdown right after the new code request, which disables the
        // label again.
        restartCountDown();
    }

    private void restartCountDown() {
        startCountDown();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer before the parent teardown, so no later tick or finish touches
        // refetchView.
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
