package com.netease.base;

import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;

/**
 * base Fragment
 */

public class BaseFragment extends BMFragment {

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
