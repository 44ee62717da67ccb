/*
 * Runs a welcome flow in which a WelcomeViewModel publishes steps and each step is shown as a
 * fragment tagged with the step's name. Subclasses start the flow by calling observeStartRoute,
 * which records the start session, subscribes to the step and next-step LiveData, and then asks
 * the view model to resume its auth check. A step arriving on the step LiveData is turned into a
 * fragment by createFragment and placed in the container from getContainerId. Once that fragment
 * reports it is shown, the step is echoed through setNextStep, and when it is Home the relay or
 * deep-link data of the current intent goes to the abstract onRelay or onDeepLink. The startRoute
 * field is shared with createFragment, which consumes it for the Auth step, and onNewIntent can
 * close the activity, restart the flow from the connection manager's current session, or replay
 * it.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.ui.activity.router.RelayCallback;
import com.netease.bima.ui.fragment.GuideFragment;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.bima.ui.fragment.PermFragment;
import com.netease.bima.ui.fragment.SetupInfoFragment;
import com.netease.bima.ui.fragment.auth.AuthBizFragment;
import com.netease.bima.ui.viewmodel.WelcomeViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class WelcomeActivityVM extends BMActivity {

    /**
     * Replaced by initViewModel on create and on every restart, so observers must be attached
     * again after each replacement.
     */
    private WelcomeViewModel viewModel;
    /**
     * Read and set to null when the Auth fragment is built, so the identity reaches only the first
     * Auth fragment created after each observeStartRoute call.
     */
    private Session startRoute;
    /**
     * Never reset, not even on restart, so onFragmentReady runs at most once for each activity
     * instance.
     */
    private boolean fragmentShown;

    /**
     * ViewModelStore.clear() calls onCleared on every ViewModel the store holds and empties it,
     * not only on the WelcomeViewModel.
     */
    private void clearViewModelStore() {
        ViewModelStore viewModelStore = getViewModelStore();
        viewModelStore.clear();
    }

    /**
     * Must run before observeStartRoute, which reads this field without a null check.
     */
    private void initViewModel() {
        viewModel = getViewModel(WelcomeViewModel.class);
        viewModel.observe2(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store is cleared before the view model is fetched, so the fetch does not hand back
        // an instance held in the store before the clear.
        clearViewModelStore();
        initViewModel();
    }

    /**
     * EXTRA_CLOSE takes precedence over EXTRA_RESTART. setIntent makes handleRelay read the new
     * intent's relay extras and data rather than those of the intent that launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        boolean close = intent.getBooleanExtra("EXTRA_CLOSE", false);
        if (close) {
            finish();
        } else {
            boolean restart = intent.getBooleanExtra("EXTRA_RESTART", false);
            if (restart) {
                // Restart order: remove the step fragments, read the current session before the
                // store is cleared, build a new view model, then subscribe again with that session
                // as the start route.
                clearAllFragments();
                Session route = getDefaultViewModel().getConnectionManager().getCurrentSession();
                clearViewModelStore();
                initViewModel();
                observeStartRoute(route);
            } else {
                // Without restart the flow is replayed with the saved route, which is already null
                // if an Auth fragment consumed it.
                observeStartRoute(startRoute);
            }
        }
    }

    /**
     * Returns 0 here; subclasses that show steps override it with the id of the view holding the
     * step fragments.
     */
    @IdRes
    protected int getContainerId() {
        return 0;
    }

    @Override
    protected boolean disableBackPressFinish() {
        return true;
    }

    @Override
    protected boolean keepFragmentState() {
        return false;
    }

    /**
     * Each call first removes this activity's observers from both LiveData, so repeated calls from
     * onNewIntent do not stack observers that would show a step or relay more than once.
     * resumeAuthCheck comes last, after both observers are attached.
     */
    protected final void observeStartRoute(Session route) {
        this.startRoute = route;
        viewModel.getStepLive().removeObservers(this);
        viewModel.getNextStep().removeObservers(this);
        viewModel.getStepLive().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                WelcomeViewModel.WelcomeStep step = (WelcomeViewModel.WelcomeStep) object;
                showStep(step);
            }

            public void showStep(@Nullable WelcomeViewModel.WelcomeStep step) {
                // A null step ends the flow by finishing the activity.
                if (step == null) {
                    finish();
                } else {
                    showFragment4(step, getContainerId());
                }
            }
        });
        viewModel.getNextStep().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                WelcomeViewModel.WelcomeStep step = (WelcomeViewModel.WelcomeStep) object;
                onNextStep(step);
            }

            public void onNextStep(@Nullable WelcomeViewModel.WelcomeStep step) {
                handleRelay(step);
            }
        });
        viewModel.resumeAuthCheck();
    }

    /**
     * Acts only on Home. RELAY_TYPE takes precedence over the data URI, and -1 means the extra is
     * absent: an intent with RELAY_TYPE 3 and a URI calls only onRelay(3, payload), while one with
     * only a URI calls onDeepLink.
     */
    private void handleRelay(WelcomeViewModel.WelcomeStep step) {
        if (step == WelcomeViewModel.WelcomeStep.Home) {
            Intent i = getIntent();
            int relayType = i.getIntExtra("RELAY_TYPE", -1);
            Intent payload = (Intent) i.getParcelableExtra("RELAY_DATA");
            Uri uri = getIntent().getData();

            if (relayType != -1) {
                onRelay(relayType, payload);
            } else if (uri != null) {
                onDeepLink(uri);
            }
        }
    }

    /**
     * Hook that runs once, after the first step fragment reports it is shown; empty by default.
     */
    protected void onFragmentReady() {
    }

    /**
     * The fragment is tagged with step.name(), which is how clearAllFragments and getHomeRouter
     * find it. The next step is published only after the fragment is shown, so the Home fragment
     * already exists when handleRelay calls onRelay.
     */
    private void showFragment4(final WelcomeViewModel.WelcomeStep step, int containerId) {
        BMFragment fragment = createFragment(step);
        replaceFragmentEx(containerId, fragment, step.name()).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onShown((Void) o);
            }

            public void onShown(@Nullable Void o) {
                viewModel.setNextStep(step);
                if (!fragmentShown) {
                    fragmentShown = true;
                    onFragmentReady();
                }
            }
        });
    }

    /**
     * Returns null for a step outside the five handled cases.
     */
    private BMFragment createFragment(WelcomeViewModel.WelcomeStep step) {
        BMFragment fragment = null;
        switch (step) {
            case Guide:
                fragment = GuideFragment.newInstance();
                break;

            case Auth:
                Session route = startRoute;
                startRoute = null;
                Session.Identity identity = null;
                // With no start route the Auth fragment gets a null identity. The cast expects the
                // route's input to be a Session.Identity.
                if (route != null) {
                    identity = (Session.Identity) route.getInput();
                }
                fragment = AuthBizFragment.newInstance(identity);
                break;

            case SetupInfo:
                fragment = SetupInfoFragment.newInstance();
                break;

            case Perm:
                // The argument is 21 only when the latest SessionResult exists, its mode is Auth
                // and its session is the last login; in any other case it is 0.
                SessionResult result = getDefaultViewModel().getConnectionManager().getStateLiveData().getValue();
                boolean reject = result != null
                        && result.getMode() == SessionResult.Mode.Auth
                        && result.getSession().isLastLogin();
                fragment = PermFragment.newInstance(reject ? 21 : 0);
                break;

            case Home:
                fragment = HomeFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Collects the tag of every WelcomeStep, including steps that were never shown.
     */
    private void clearAllFragments() {
        List<String> names = new ArrayList<>();
        for (WelcomeViewModel.WelcomeStep step : WelcomeViewModel.WelcomeStep.values()) {
            names.add(step.name());
        }

        clearFragmentsNow(names);
    }

    /**
     * Returns null when no Home fragment is attached or when it does not implement RelayCallback.
     */
    protected final RelayCallback getHomeRouter() {
        Fragment home = getFragment(WelcomeViewModel.WelcomeStep.Home.name());
        return (home instanceof RelayCallback) ? (RelayCallback) home : null;
    }

    /**
     * Called when the Home step is shown and the intent has a RELAY_TYPE extra; remoteData is the
     * RELAY_DATA parcelable and may be null.
     */
    protected abstract void onRelay(int relayType, Intent remoteData);

    /**
     * Called on Home only when RELAY_TYPE is absent and the intent carries a data URI.
     */
    protected abstract void onDeepLink(@NonNull Uri uri);
}
