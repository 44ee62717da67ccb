package com.netease.bima.appkit.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.bima.appkit.ui.base.permission.PermissionLiveProxy;
import com.netease.bima.appkit.util.Tracker;
import com.netease.bima.core.viewmodel.DefaultViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base activity of the app's screens: view models (its own, and the DefaultViewModel it shares
 * with its fragments), runtime permissions, fragments in containers, back-press listeners and page
 * statistics.
 */
public abstract class BMActivity extends AppCompatActivity implements BackPressHost {

    /**
     * Key under which the support library saves the fragments of an activity.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    private final List<BackPressListener> backPressListeners = new ArrayList<>();

    private final PermissionLiveProxy permissionProxy = new PermissionLiveProxy(this) {
        @Override
        protected void onResult(int requestCode, boolean granted) {
            super.onResult(requestCode, granted);
            onRequestPermission(requestCode, granted);
        }
    };

    /**
     * Makes the fragment that addFragment adds.
     */
    public interface FragmentProvider {
        Fragment createFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && !keepFragmentState()) {
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        permissionProxy.handleState(false, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        permissionProxy.handleState(true, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionProxy.handleResult(requestCode, resultCode, data);
    }

    /**
     * false when the fragments of a saved state are not to be restored (the screen builds them
     * anew).
     */
    protected boolean keepFragmentState() {
        return true;
    }

    /**
     * true when back, with nothing left to pop, keeps the activity and moves its task to the back.
     */
    protected boolean disableBackPressFinish() {
        return false;
    }

    // ---------------------------------------------------------------- view models

    public final <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(this).get(modelClass);
    }

    /**
     * The DefaultViewModel shared by this activity and its fragments.
     */
    public final DefaultViewModel getDefaultViewModel() {
        return getViewModel(DefaultViewModel.class);
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Result of a request: onRequestPermission.
     */
    protected final void requestPermission(int requestCode, String[] permissions) {
        permissionProxy.request(requestCode, permissions);
    }

    /**
     * @return the result of the request (true when granted)
     */
    protected final LiveData<Boolean> requestPermissionEx(int requestCode, String permission) {
        return permissionProxy.requestPermission(requestCode, permission);
    }

    protected final LiveData<Boolean> requestPermissionEx(int requestCode, String[] permissions) {
        return permissionProxy.requestPermissions(requestCode, permissions);
    }

    protected void onRequestPermission(int requestCode, boolean granted) {
    }

    // ---------------------------------------------------------------- fragments

    protected final void replaceFragment(@IdRes int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces the container's fragment with this one, tagged, at once.
     *
     * @return set (to null) once the fragment is in
     */
    protected final LiveData<Void> replaceFragmentEx(@IdRes int containerId, Fragment fragment, String tag) {
        MutableLiveData<Void> shown = new MutableLiveData<>();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment, tag);
        if (manager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
        shown.setValue(null);
        return shown;
    }

    protected final void addFragment(@IdRes int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Adds the fragment the provider makes, under the tag.
     */
    protected final void addFragment(@IdRes int containerId, String tag, FragmentProvider provider) {
        getSupportFragmentManager().beginTransaction().add(containerId, provider.createFragment(), tag)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the container's one; back returns to that one.
     */
    protected final void addFragmentToBackStack(@IdRes int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    protected final void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    protected final Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Removes the fragments with these tags at once.
     */
    protected final void clearFragmentsNow(List<String> tags) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : tags) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        if (manager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    // ---------------------------------------------------------------- back press

    @Override
    public final void addBackPressListener(BackPressListener listener) {
        if (!backPressListeners.contains(listener)) {
            backPressListeners.add(listener);
        }
    }

    @Override
    public final void removeBackPressListener(BackPressListener listener) {
        backPressListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        for (int i = backPressListeners.size() - 1; i >= 0; i--) {
            if (backPressListeners.get(i).handleBack()) {
                return;
            }
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BMFragment && fragment.isVisible() && ((BMFragment) fragment).popChildOnBack()) {
                return;
            }
        }
        if (disableBackPressFinish() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
    }

    // ---------------------------------------------------------------- misc

    /**
     * true while the activity is started (on screen).
     */
    protected final boolean isRunning() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Shows (on the focused view) or hides the soft keyboard.
     */
    protected final void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (show) {
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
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

    public final void costTime(String act, String obj, String category, boolean start) {
        Tracker.costTime(this, act, obj, category, null, start);
    }

    public final void costTime(String act, String obj, String category, Map<String, String> params, boolean start) {
        Tracker.costTime(this, act, obj, category, params, start);
    }
}
