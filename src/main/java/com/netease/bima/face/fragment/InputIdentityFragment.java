/*
 * Collects a name and an ID number, submits them for real-name verification and reports the
 * outcome. The text fields feed nameLiveData and idLiveData, inherited from
 * InputIdentityFragmentVM. Pressing next reads those values and calls submitRealName.
 * handleVerifyResult then either publishes a "VerifyResult" result or shows an error chosen by
 * response code. Views are bound in onActivityCreated, which must run before any binding helper or
 * click uses them.
 */
package com.netease.bima.face.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.ResponseStatus;
import com.netease.bima.face.R;
import com.netease.bima.face.R2;
import com.netease.bima.face.filter.NameInputFilter;
import com.netease.bima.face.viewmodel.IdentityMainViewModel;
import com.netease.bima.stat.StatTracker;

import im.yixin.aacex.ui.binding.InputResultBinding;
import im.yixin.aacex.ui.binding.TextClearBinding;
import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.util.KeyboardUtil;
import im.yixin.util.ToastUtil;

import java.util.Arrays;

public class InputIdentityFragment extends InputIdentityFragmentVM {

    @BindView(R2.id.input_name) public EditText input_name;
    @BindView(R2.id.input_identity) public EditText input_identity;
    @BindView(R2.id.name_clear) public View nameClear;
    @BindView(R2.id.identity_clear) public View identityClear;
    @BindView(R2.id.next) public Button next;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_identity_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, getView());

        // Must come after ButterKnife.bind, since next is null until then. verifiedLiveData and
        // both input live data come from the parent class.
        InputResultBinding.bind(this, next, verifiedLiveData, Arrays.asList(2, 18), nameLiveData, idLiveData);

        // onNextClick reads the live data values, not the EditText text, so these two bindings
        // carry what gets submitted.
        TextWatchBinding.bind(input_name, nameLiveData);

        TextWatchBinding.bind(input_identity, idLiveData);

        TextClearBinding.bind(input_name, nameClear, this);

        TextClearBinding.bind(input_identity, identityClear, this);

        nameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_name.setText("");
            }
        });

        identityClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_identity.setText("");
            }
        });

        // setFilters replaces the field's whole filter array, so afterwards only NameInputFilter
        // applies to name input, including over any filters given in the layout.
        input_name.setFilters(new InputFilter[]{new NameInputFilter()});

        // The keyboard request is queued on the field's message handler and runs 50 ms later,
        // after onActivityCreated has returned.
        input_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(input_name);
            }
        }, 50);

    }

    @OnClick(R2.id.next) public void onNextClick() {

        trackEvent("verified_next_clk", "verified", null, new StatTracker.Builder()
                .getParams());

        // Each tap subscribes a new observer, tied to this fragment's lifecycle, to the live data
        // returned for that submission. Taps arriving before the debouncing click listener
        // re-enables are dropped.
        dispatchVisible().getRealNameRepository().submitRealName(nameLiveData.getValue(), idLiveData.getValue()).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource booleanResource) {
                handleVerifyResult(booleanResource);
            }
        });
    }

    private void handleVerifyResult(Resource<Boolean> result) {
        // On success a toast is shown, then the response status code, a null Intent and the
        // success flag are published under "VerifyResult".
        if(result.isSuccess()) {
            ToastUtil.showToast(getActivity(), R.string.identity_verify_success_tips);
            dispatchVisible().publishValue("VerifyResult", new IdentityMainViewModel.ActivityResult(result.getStatus().getCode(), null, result.isSuccess()));
        } else {
            // Failures are split by code: a name mismatch, a server message shown as is, a
            // JSON-wrapped status, an already-verified account, and a fixed fallback text for any
            // other code.
            int code = result.getCode();
            if(code == ResponseCode.REALNAME_VERIFY_FAILURE.getCode()) {
                ToastUtil.showToast(getContext(), R.string.id_name_mismatch);
            } else if(code == ResponseCode.REALNANE_VERIFY_TOAST_ERROR.getCode()) {
                ToastUtil.showToast(getActivity(), result.getMessage());
            } else if(code == ResponseCode.REALNAME_VERIFY_WALLET_SPEC.getCode()) {
                try {
                    // For this code the message holds a JSON ResponseStatus. If parsing throws, or
                    // yields null, the catch prints the trace and no message is shown.
                    ResponseStatus responseStatus = JsonUtils.fromJsonString(result.getMessage(), ResponseStatus.class);
                    showVerifyError(responseStatus.code, responseStatus.message);
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if(code == ResponseCode.REALNAME_VERIFIED.getCode()){
                ToastUtil.showToast(getActivity(), R.string.id_already_verified);
            } else{
                ToastUtil.showToast(getActivity(), "检测失败");
            }
        }
    }

    /**
     * An empty code counts as a mismatch. RepeatVerifiedError opens a dialog instead of a toast,
     * using the server message or, when that is empty, R.string.id_alread_binded. Unrecognised
     * codes fall back to R.string.detect_fail.
     */
    private void showVerifyError(String code, String message) {
        if(TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), R.string.id_name_mismatch);
        }else if(code.equals("IdNameMismatch")) {
            ToastUtil.showToast(getActivity(), R.string.id_name_mismatch);
        }else if(code.equals("InvalidIdCard")) {
            ToastUtil.showToast(getActivity(), R.string.id_not_correct);
        }else if(code.equals("RepeatVerifiedError")) {
            DialogHelper.showMessageDialog(getActivity(), null, TextUtils.isEmpty(message) ? getString(R.string.id_alread_binded) : message);
        }else {
            ToastUtil.showToast(getActivity(), R.string.detect_fail);
        }
    }
}
