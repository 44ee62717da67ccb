package com.netease.bima.appkit.ui.base;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.bima.appkit.ui.base.permission.PermissionLiveProxy;

import im.yixin.util.log.LogUtil;

/**
 * Base fragment that routes permission requests, state save/restore and activity results through
 * one PermissionLiveProxy. It also reports visibility through onVisible and onInvisible.
 */
public abstract class BMFragmentBase extends Fragment {

    private boolean visibleToUser;

    /**
     * super runs first, then the subclass hook onPermissionResult receives the same request code
     * and outcome.
     */
    private final PermissionLiveProxy permissionHelper = new PermissionLiveProxy(this) {
        @Override
        protected void onResult(int requestCode, boolean granted) {
            super.onResult(requestCode, granted);

            BMFragmentBase.this.onPermissionResult(requestCode, granted);
        }
    };

    protected BMFragmentBase() {
    }

    protected void onPermissionResult(int requestCode, boolean granted) {

    }

    protected final void requestAppPermissions(int requestCode, String[] permissions) {
        permissionHelper.request(requestCode, permissions);
    }

    protected final LiveData<Boolean> observePermission(int flag, String permission){
        return permissionHelper.requestPermission(flag, permission);
    }

    protected final LiveData<Boolean> observePermissions(int flag, String[] permissions) {
        return permissionHelper.requestPermissions(flag, permissions);
    }

    private void dispatchState(boolean saveState, Bundle bundle) {
        permissionHelper.handleState(saveState, bundle);
    }

    private void dispatchResult(int flag, int result, Intent data) {
        permissionHelper.handleResult(flag, result, data);
    }

    protected final boolean isFragmentResumed() {
        return isResumed();
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /**
     * The fragment counts as visible only when it is both resumed and not hidden. Unhiding it
     * while paused therefore does not call onVisible.
     */
    private void dispatchVisible() {
        if (isResumed() && !isHidden()) {
            visibleToUser = true;
            onVisible();
        }
    }

    /**
     * The flag makes onInvisible fire only after a matching onVisible. For example, onPause after
     * the fragment was hidden calls nothing.
     */
    private void dispatchInvisible() {
        if (visibleToUser) {
            visibleToUser = false;
            onInvisible();
        }
    }

    /**
     * Called when the Fragment's activity has been created and this
     * Fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.i("ui", "fragment: " + getClass().getSimpleName() + " onActivityCreated()");

        // destroyed is cleared here and set in onDestroy, so a retained instance that is attached
        // to a new activity reads as alive again.
        destroyed = false;
        
        // false means restore. savedInstanceState is null on a first creation.
        dispatchState(false, savedInstanceState);
    }

    /**
     * Fragment 销毁
     */
    private boolean destroyed;

    /**
     * Called when the fragment is no longer in use. This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("ui", "fragment: " + getClass().getSimpleName() + " onDestroy()");
        destroyed = true;
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        dispatchInvisible();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it
     * can later be reconstructed in a new instance if its process is
     * restarted.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // true means save, into the same bundle that super has just filled.
        dispatchState(true, outState);
    }

    /**
     * Called when the fragment has received the results of an activity launched from the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes to the proxy, not only permission-related ones.
        dispatchResult(requestCode, resultCode, data);
    }
}
