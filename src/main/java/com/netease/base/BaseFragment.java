package com.netease.base;

import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;

/**
 * base Fragment
 */

public class BaseFragment extends BMFragment {

    private boolean shownToUser;

    /**
     * Called when the fragment becomes visible to the user or stops being so: resumed, not hidden
     * and, inside a ViewPager, the current page (user visible hint). Only real changes are passed
     * on.
     */
    protected void onVisibilityChanged(boolean isVisibleToUser) {
    }

    private void updateVisibility() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        if (visible != shownToUser) {
            shownToUser = visible;
            onVisibilityChanged(visible);
        }
    }

    @Override
    protected void markVisible(boolean first) {
        super.markVisible(first);
        updateVisibility();
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    /**
     * The fragment's view, for code that runs only while the view exists.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
