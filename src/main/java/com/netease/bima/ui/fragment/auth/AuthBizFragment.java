/*
 * Hosts the auth flow in a single container. A factory puts the identity into the arguments. Once
 * the view exists, the fragment first subscribes to auth events from the inherited view model and
 * then shows the entry screen. Each later event goes to dispatchState with the same container id,
 * so every screen swap lands in R.id.fragment_container from the inflated layout.
 */
package com.netease.bima.ui.fragment.auth;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.ui.fragment.auth.vm.AuthBizFragmentVM;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * Container fragment that hosts the auth screens and switches them on auth events
 *
 */

public class AuthBizFragment extends AuthBizFragmentVM {
    public static AuthBizFragment newInstance(Session.Identity params) {
        AuthBizFragment fragment = new AuthBizFragment();

        Bundle bundle = new Bundle();
        // The identity is stored under the "EXTRA_AUTH" key and must be Serializable to fit in the
        // bundle.
        bundle.putSerializable("EXTRA_AUTH", params);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != this.getArguments()) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer is registered before dispatchEntry, so it is already in place when the
        // first screen starts emitting events. It is tied to this fragment's lifecycle.
        getAuthResult().observe(this, new Observer<AuthBizViewModel.AuthEvent>() {
            @Override
            public void onChanged(@Nullable AuthBizViewModel.AuthEvent authResult) {
                dispatchAuthEvent(authResult);
            }

            void dispatchAuthEvent(AuthBizViewModel.AuthEvent authResult) {
                dispatchState(authResult, R.id.fragment_container);
            }
        });
        dispatchEntry(R.id.fragment_container);
    }
}
