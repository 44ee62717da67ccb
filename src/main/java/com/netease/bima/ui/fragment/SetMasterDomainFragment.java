/*
 * Shows a form whose account field holds the user's current value and whose second field takes an
 * SMS code. Its state and logic sit in the inherited domainState, resendButton and confirmButton,
 * which get their views in onViewCreated. China is posted as the first country, and a country
 * returned to request code 1 replaces it. The overridden callbacks turn the superclass's states
 * into enabled flags on the two buttons, the visibility of the clear icon and the countdown text.
 */
package com.netease.bima.ui.fragment;

import android.app.Activity;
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

import com.netease.bima.R;
import com.netease.bima.country.Country;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.fragment.vm.SetMasterDomainFragmentVM;

public class SetMasterDomainFragment extends SetMasterDomainFragmentVM implements View.OnClickListener {


    @BindView(R.id.auth)
    protected View actionAuthView;

    @BindView(R.id.req_sms_code)
    protected TextView actionSmsView;

    @BindView(R.id.account)
    protected EditText account;


    @BindView(R.id.sms_code_clear)
    protected View smsCodeClear;

    @BindView(R.id.sms_code)
    protected EditText smsCode;

    public static SetMasterDomainFragment newInstance() {
        SetMasterDomainFragment fragment = new SetMasterDomainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_master_domain, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Only sets this fragment as the clear icon's click listener; nothing is fetched here.
        fetchCode();
        // These hookups need the views that ButterKnife.bind has just filled, so they must follow
        // it.
        domainState.bindViews(this, account, smsCode);
        resendButton.clicks(actionSmsView);
        confirmButton.clicks(actionAuthView);
        // postValue hands the value over asynchronously on the main thread, so the field is not
        // yet set when this call returns.
        postDefaultCountry();
        // The account field is read-only and shows the current mobile.
        account.setEnabled(false);
        account.setText(getCore().getToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a non-null Intent is handled; any other result
        // leaves the country as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String country = data.getStringExtra("code");
            String code = data.getStringExtra("name");
            // The "code" extra is passed as the first argument and the "name" extra as the second.
            postDomain(new Country(country, code));
        }
    }

    private void postDefaultCountry() {
        postDomain(Country.getChina());
    }

    private void postDomain(Country country) {
        domainState.getCountryField().postValue(country);
    }


    private void fetchCode() {
        smsCodeClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_code_clear: {
                // Empties the code field; any validity update that follows comes from the bound
                // state, not from here.
                smsCode.setText("");
            }
            break;
        }

    }

    @Override
    protected void onConfirmButtonStateChanged(ActionStates.ActionStatus status) {
        // Both handled states set selected to false; a status other than ENABLED or DISABLED
        // leaves the button unchanged.
        switch (status) {
            case ENABLED: {
                actionAuthView.setEnabled(true);
                actionAuthView.setSelected(false);
            }
            break;
            case DISABLED: {
                actionAuthView.setEnabled(false);
                actionAuthView.setSelected(false);
            }
            break;
        }
    }

    @Override
    protected void onResendButtonStateChanged(ActionStates.ActionStatus status) {
        switch (status) {
            case ENABLED: {
                actionSmsView.setEnabled(true);
            }
            break;
            case DISABLED: {
                actionSmsView.setEnabled(false);
            }
            break;
        }
    }

    @Override
    protected void onAuthInfoChanged(Boolean infoValid, Boolean codeValid) {
        // A null codeValid leaves the icon as it is; infoValid is not used here.
        if (codeValid != null) {
            // The icon shows only when the code is valid and the field is enabled; for example, a
            // valid code in a disabled field hides it.
            boolean hasMobile = codeValid && smsCode.isEnabled();
            smsCodeClear.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void onCountdownTick(Integer remain) {
        // A number shows the timing label with the seconds left, and null restores the plain
        // request label.
        actionSmsView.setText(remain != null ? getString(R.string.timing_sms_code, remain) : getString(R.string.req_sms_code));
    }


}
