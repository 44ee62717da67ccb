/*
 * Settings page that shows the bound phone value and lets the user ask to replace it.
 * BaseSettingFragment drives the hooks, and a tap on the replace view sets the REPLACE_PHONE
 * action on the shared settingModel.
 */
package com.netease.bima.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.viewmodel.SettingModel;

public class BindPhoneFragment extends BaseSettingFragment {
    @BindView(R.id.phone)
    TextView phoneTv;

    @BindView(R.id.replace_phone)
    View replacePhone;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        // The value comes from getCore().getToken(). A null or empty value leaves the label blank
        // instead of filling the formatted string.
        String phone = getCore().getToken();
        phoneTv.setText(!TextUtils.isEmpty(phone) ? getResources().getString(R.string.your_phone_code, phone) : "");
    }

    @Override
    protected void loadData() {
        // The fragment itself is the listener, so onClick below must handle this view's id.
        replacePhone.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bind_phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.replace_phone:
                settingModel.setPhoneAction(SettingModel.PhoneAction.REPLACE_PHONE);
                break;
        }
    }
}
