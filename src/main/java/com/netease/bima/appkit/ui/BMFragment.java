package com.netease.bima.appkit.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.bima.appkit.ui.base.BMFragmentBase;
import com.netease.bima.appkit.util.Tracker;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.viewmodel.DefaultViewModel;

import java.util.Map;

/**
 * Base fragment of the app's screens: view models (its own, its activity's, and the activity's
 * DefaultViewModel that the screens of one activity share), page statistics, child fragments,
 * back-press listeners and the visible/invisible hooks (markVisible, markInvisible).
 */
public abstract class BMFragment extends BMFragmentBase {

    private boolean visibleOnce;

    public final <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(this).get(modelClass);
    }

    public final <T extends ViewModel> T getActivityViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(getActivity()).get(modelClass);
    }

    /**
     * The DefaultViewModel of the host activity, shared by the activity and all its fragments
     * (the events one posts, the others observe).
     */
    public final DefaultViewModel getDefaultViewModel() {
        return getActivityViewModel(DefaultViewModel.class);
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel dispatchVisible() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel getCore() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel getHostModel() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel getBMViewModel() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel getRepository() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel viewModel() {
        return getDefaultViewModel();
    }

    /**
     * Same as getDefaultViewModel.
     */
    public final DefaultViewModel getUserModel() {
        return getDefaultViewModel();
    }

    public final HomeComponent getSession() {
        return getDefaultViewModel().getSession();
    }

    /**
     * Same as getSession.
     */
    public final HomeComponent getSessionProvider() {
        return getSession();
    }

    /**
     * Closes the host activity.
     */
    public final void dispatchInvisible() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Same as dispatchInvisible.
     */
    public final void closePage() {
        dispatchInvisible();
    }

    /**
     * Same as dispatchInvisible.
     */
    public final void finishPage() {
        dispatchInvisible();
    }

    public final void setResultAndFinish(int resultCode) {
        setResultWithIntentAndFinish(resultCode, null);
    }

    public final void setResultWithIntentAndFinish(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    /**
     * Back, as the back key (the host's back-press listeners, then its back stack).
     */
    public final void navigateBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Same as navigateBack.
     */
    public final void close() {
        navigateBack();
    }

    /**
     * true when the fragment has no activity, or it is finishing or destroyed.
     */
    public final boolean isActivityGone() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        boolean first = !visibleOnce;
        visibleOnce = true;
        markVisible(first);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        markInvisible();
    }

    /**
     * The fragment became visible (resumed and not hidden); first is true the first time.
     */
    protected void markVisible(boolean first) {
    }

    /**
     * The fragment is no longer visible.
     */
    protected void markInvisible() {
    }

    /**
     * true when a back press of the activity may pop this fragment's child back stack.
     */
    protected boolean canTraverseChildren() {
        return false;
    }

    final boolean popChildOnBack() {
        if (canTraverseChildren() && isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    public final void addBackPressListener(BackPressHost.BackPressListener listener) {
        if (getActivity() instanceof BackPressHost) {
            ((BackPressHost) getActivity()).addBackPressListener(listener);
        }
    }

    public final void removeBackPressListener(BackPressHost.BackPressListener listener) {
        if (getActivity() instanceof BackPressHost) {
            ((BackPressHost) getActivity()).removeBackPressListener(listener);
        }
    }

    /**
     * Pops this fragment's back stack entry at once.
     */
    protected final void popBackStackNow() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && !manager.isStateSaved()) {
            manager.popBackStackImmediate();
        }
    }

    protected final void replaceChildFragment(@IdRes int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected final void addChildFragmentToBackStack(@IdRes int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    protected final void popChildBackStack() {
        getChildFragmentManager().popBackStack();
    }


    public final void trackEvent(String act) {
        Tracker.trackEvent(this, act, null, null, null);
    }

    public final void trackEvent(String act, String obj) {
        Tracker.track(this, act, obj);
    }

    public final void trackEvent(String act, String obj, String category, Map<String, String> params) {
        Tracker.trackEvent(this, act, obj, category, params);
    }

    public final void costTime(String act, boolean start) {
        Tracker.costTime(this, act, null, null, null, start);
    }

    public final void costTime(String act, String obj, String category, boolean start) {
        Tracker.costTime(this, act, obj, category, null, start);
    }

    public final void costTime(String act, String obj, String category, Map<String, String> params, boolean start) {
        Tracker.costTime(this, act, obj, category, params, start);
    }
}
