/*
 * Routes the auth flow inside one container by swapping child fragments. dispatchEntry shows the
 * entry screen and, when the arguments carry an account, stacks an auth form on top of it
 * prefilled with that account. dispatchState maps each AuthEvent from the activity-scoped view
 * model, read through getAuthResult, to a show method that pushes or pops child fragments.
 * viewModel is assigned in onViewCreated, so getAuthResult must not be called before then.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.country.Country;
import com.netease.bima.ui.fragment.auth.AuthEntryFragment;
import com.netease.bima.ui.fragment.auth.AuthFragment;
import com.netease.bima.ui.fragment.auth.BindFragment;
import com.netease.bima.ui.fragment.auth.RegisterFragment;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * 根据状态切换子Fragment
 *
 */

public abstract class AuthBizFragmentVM extends BMFragment {
    private AuthBizViewModel viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getActivityViewModel(AuthBizViewModel.class);
    }

    @Override
    protected boolean canTraverseChildren() {
        return true;
    }

    /**
     * Subclasses observe this and pass each event to dispatchState.
     */
    protected final LiveData<AuthBizViewModel.AuthEvent> getAuthResult() {
        return viewModel.observeAuthState();
    }

    protected final void dispatchEntry(int containerId) {
        // The arguments bundle is dereferenced directly; when "EXTRA_AUTH" is absent, only the
        // entry fragment is shown.
        Bundle args = getArguments();
        final Session.Identity account = (Session.Identity) args.getSerializable("EXTRA_AUTH");
        // The entry screen goes in first with a replace, so an auth form added next sits above it
        // on the back stack and going back returns to the entry.
        showEntry(containerId);
        if (account != null) {
            showAuthFragment(containerId, account);
        }
    }

    protected final void dispatchState(@Nullable AuthBizViewModel.AuthEvent state, int containerId) {
        if (state == null) {
            return;
        }

        switch (state.type) {
            case Auth:
                // Events that are not AuthFormEvent still open the auth screen, with null params.
                showAuth(containerId, (state instanceof AuthBizViewModel.AuthFormEvent
                        ? (AuthBizViewModel.AuthFormEvent) state : null));
                break;
            case Register:
                showRegister(containerId, (state instanceof AuthBizViewModel.AuthFormEvent
                        ? (AuthBizViewModel.AuthFormEvent) state : null));
                break;
            case Bind:
                // Bind and BindCancel cast directly, so these events must be AuthFormEvent
                // instances that carry bind info.
                showBind(containerId, (AuthBizViewModel.AuthFormEvent) state);
                break;
            case BindCancel:
                showBindCancel(containerId, (AuthBizViewModel.AuthFormEvent) state);
                break;
        }
    }

    private void showEntry(int containerId) {
        replaceChildFragment(containerId, AuthEntryFragment.newInstance());
    }

    /**
     * Builds a fresh Auth form event whose account info comes from the saved identity, with its
     * country code converted through Country.fromCode.
     */
    private void showAuthFragment(int containerId, Session.Identity account) {
        addChildFragmentToBackStack(containerId,
                AuthFragment.newInstance(new AuthBizViewModel.AuthFormEvent(AuthBizViewModel.AuthEvent.AuthEventType.Auth)
                        .setAccountInfo(new AuthBizViewModel.AccountInfo(account.getAccount(),
                                Country.fromCode(account.getCountryCode())))
                ));
    }

    private void showAuth(int containerId, AuthBizViewModel.AuthFormEvent params) {
        addChildFragmentToBackStack(containerId, AuthFragment.newInstance(params));
    }

    private void showRegister(int containerId, AuthBizViewModel.AuthFormEvent params) {
        addChildFragmentToBackStack(containerId, RegisterFragment.newInstance(params));
    }

    private void showBind(int containerId, AuthBizViewModel.AuthFormEvent state) {
        // For a bindable state the current top child is popped first, so the bind screen takes its
        // place instead of stacking above it.
        if (state.getBindInfo().isBindable()) {
            popChildBackStack();
        }

        addChildFragmentToBackStack(containerId, BindFragment.newInstance(state));
    }

    private void showBindCancel(int containerId, AuthBizViewModel.AuthFormEvent state) {
        // The bind screen is always left; a bindable state then reopens the auth form, built from
        // the cancelled state with type Auth.
        popChildBackStack();
        if (state.getBindInfo().isBindable()) {
            showAuth(containerId, new AuthBizViewModel.AuthFormEvent(AuthBizViewModel.AuthEvent.AuthEventType.Auth, state));
        }
    }
}
