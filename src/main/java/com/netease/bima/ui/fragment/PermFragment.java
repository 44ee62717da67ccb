/*
 * Shows a permission screen. On proceed, it tells the activity's WelcomeViewModel the page is
 * done, requests the contacts permission and passes the outcome to goHome. The fromType argument
 * turns on extra statistics. When it equals 21, the page logs an exposure event and starts a timer
 * when the view is created. It then stops the timer in onDestroyView and logs the proceed tap.
 */
package com.netease.bima.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.viewmodel.WelcomeViewModel;

public class PermFragment extends BMFragment {
    private int fromType;

    public static PermFragment newInstance(int fromType) {
        PermFragment fragment = new PermFragment();
        Bundle args = new Bundle();
        args.putInt("from_extras", fromType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment has to be built through
        // newInstance. A missing key yields 0, which does not count as coming from settings.
        fromType = getArguments().getInt("from_extras", 0);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_page, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if(isFromSettings()) {
            StatTracker.trackEventWithParams("rset_exp", "reg_set");
            // Called with true here and with false under the same event names in onDestroyView, so
            // the pair brackets the time the view exists.
            costTime("rset_time_sys", "reg_set", null, true);
        }
    }

    private boolean isFromSettings() {
        return fromType == 21;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if(isFromSettings()) {
            costTime("rset_time_sys", "reg_set", null, false);
        }
    }

    @OnClick(R.id.permission_proceed)
    public void onClickNext() {
        // onPermissionPageDone runs before the permission request, so it is reported even if no
        // result ever arrives.
        getActivityViewModel(WelcomeViewModel.class).onPermissionPageDone();
        if(isFromSettings()) {
            StatTracker.trackEventWithParams("rset_set", "reg_set");
        }
        // The same boolean is logged for both the push and the contacts events and is then handed
        // to goHome, so the two events always report on or off together.
        observePermission(4660, Manifest.permission.READ_CONTACTS).observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean result) {
                trackEvent("acti_push_sys", "active", null, new StatTracker.Builder().put("push", (result ? "on" : "off")).getParams());
                trackEvent("acti_contacts_sys", "active", null, new StatTracker.Builder().put("contacts", (result ? "on" : "off")).getParams());
                getActivityViewModel(WelcomeViewModel.class).goHome(result);
            }
        });
    }

}
