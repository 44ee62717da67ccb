/*
 * Screen for changing the bound phone number. The typed number flows from editPhone through a
 * LiveData into the phone field and enables the action button and clear icon. The country chosen
 * in settingModel sets areaCode. The action button starts a chain: a confirmation dialog, the
 * pattern check, the same-number check, the network check, then a server check that the number can
 * be bound. After that, the SMS-code fragment is pushed with the number and area code. A failing
 * step shows an alert and ends the chain.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.util.NetworkUtil;
import im.yixin.util.country.CountryHelper;

import java.util.regex.Pattern;

/**
 * 更换手机
 */

public class ReplaceMobileFragment extends BaseSettingFragment {


    @BindView(R.id.phone_replace_tip)
    TextView currentTv;
    @BindView(R.id.area_code)
    TextView areaCodeTv;
    @BindView(R.id.area)
    View areaSelect;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.phone_clear)
    View phoneClear;

    private String originalPhone;
    private String phone;
    private String originalAreaCode;
    private String areaCode;

    /**
     * Compiled in bindEvents; isPhoneValid reads it, so validation depends on bindEvents having
     * run.
     */
    private Pattern phonePattern;
    private TextView areaTv;


    public static ReplaceMobileFragment newInstance() {
        return new ReplaceMobileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replace_phone;
    }


    @Override
    protected void initViews() {
        areaTv = areaSelect.findViewById(R.id.content);
        ((TextView) areaSelect.findViewById(R.id.title)).setText(R.string.area_or_controy);
        areaTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black_ff222222));
    }

    @Override
    protected void bindEvents() {
        getActionButton().setText(getString(R.string.next));
        // Accepts 11 digits: one of the listed three-digit prefixes and then exactly eight digits.
        // For example, 13800000000 matches ("138" plus eight digits), while 12345678901 fails
        // because no listed prefix starts with 12.
        phonePattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$");
    }

    @Override
    public void onRightAction() {
        checkPhone();
    }

    @Override
    protected void loadData() {
        // Each text change updates phone, so later checks read the latest input. An empty field
        // reports false to dispatchVisibility and hides the clear icon.
        MutableLiveData<String> phoneLiveData = new MutableLiveData<>();
        TextWatchBinding.bind(editPhone, phoneLiveData);
        phoneLiveData.observe(this, new Observer<String>() {

            @Override
            public void onChanged(@Nullable String phone) {
                ReplaceMobileFragment.this.phone = phone;
                boolean canSubmit = !TextUtils.isEmpty(phone);
                dispatchVisibility(canSubmit);
                phoneClear.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
            }
        });
        areaSelect.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        settingModel.getCountry().observe(this, new Observer<CountryHelper.Country>() {

            @Override
            public void onChanged(@Nullable CountryHelper.Country country) {
                // A null country leaves areaTv, areaCode and areaCodeTv as they were.
                if (country != null) {
                    areaTv.setText(country.getName());
                    areaCode = country.areaCode;
                    areaCodeTv.setText("+" + areaCode);
                }

            }

        });

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.replace_phone);
    }

    private boolean isPhoneValid() {
        // Null or empty input fails without reaching the regex.
        return TextUtils.isEmpty(phone) ? false : phonePattern.matcher(phone).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_clear:
                editPhone.setText("");
                break;
            case R.id.area:
                openCountrySelect();
                break;
        }
    }


    private void checkPhone() {
        // The dialog shows "+" + areaCode + phone; for example, area code 86 and phone 13800000000
        // show +8613800000000. Validation happens only after the user confirms.
        LiveData<Boolean> data = DialogHelper.confirm(getActivity(),
                getResources().getString(R.string.confirm_phone),
                getResources().getString(R.string.send_identifying_code, "+" + areaCode + phone));
        data.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean confirmed) {
                // A null or false answer ends the chain silently. An invalid number leads to
                // showTip(0), which passes 0 as the message resource.
                if (confirmed != null && confirmed) {
                    if (isPhoneValid()) {
                        checkSamePhone();
                    } else {
                        showTip(0);
                    }
                }
            }

        });

    }


    private void checkSamePhone() {
        // The number counts as the same only when both phone and area code match; phone is
        // non-null here because isPhoneValid passed.
        if (phone.equals(originalPhone) && areaCode.equals(originalAreaCode)) {
            showTip(R.string.same_phone);
            return;
        }
        checkNetwork();
    }


    private void checkNetwork() {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            requestBindCheck();
        } else {
            showTip(R.string.net_error);
        }
    }

    private void requestBindCheck() {
        // Only the phone number is sent to checkBound; the area code is not part of this check.
        LiveData<Boolean> data = settingModel.checkBound(phone);
        data.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean canUse) {
                // true moves on to the SMS-code step, false shows the already-bound tip.
                if (canUse) {
                    goToSmsCode();
                } else {
                    showTip(R.string.binded_phone);
                }
            }

        });
    }

    private void showTip(int resId) {
        DialogHelper.alert(getActivity(),
                resId,
                0,
                R.string.i_know);
    }

    private void goToSmsCode() {
        AuthBizViewModel.BindInfo bindInfo = new AuthBizViewModel.BindInfo(phone, "", 1);
        // The area code travels to the SMS-code fragment in BindInfo's captcha-token slot.
        bindInfo.setCaptchaToken(areaCode);
        addChildFragmentToBackStack(R.id.fragment_container, ReplacePhoneReqSmsCodeFragment.newInstance(bindInfo));
    }

    private void openCountrySelect() {
        addChildFragmentToBackStack(R.id.fragment_container, SelectCountryLightStyleFragment.newInstance());
    }

}
