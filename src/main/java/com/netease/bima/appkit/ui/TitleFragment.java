package com.netease.bima.appkit.ui;

import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.toolbar.CompatToolbarBinder;
import com.netease.bima.appkit.ui.toolbar.SupportToolbarBinder;
import com.netease.bima.appkit.ui.toolbar.ToolbarView;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;

/**
 * A fragment with its own title bar (a BMCompatToolbar, or a support Toolbar holding the title and
 * action views) in its view. The screens take the bar's taps under several names: the left tap
 * calls onLeftClick, onNavigateBack and onTitleNavigationClick (back by default), the right action
 * onRightClick, onRightTextClick, onRightButtonClick, onRightActionClick and onRightAction.
 */
public abstract class TitleFragment extends BMFragment {

    private ToolbarView titleBar;

    protected final void initTitleBar(@IdRes int toolbarId, ToolbarOptions options) {
        View view = getView().findViewById(toolbarId);
        if (view instanceof BMCompatToolbar) {
            initTitleBar((BMCompatToolbar) view, options);
        } else {
            titleBar = new SupportToolbarBinder((Toolbar) view, options) {
                @Override
                public void onRightClick() {
                    TitleFragment.this.onRightClick();
                }

                @Override
                public void onLeftClick() {
                    TitleFragment.this.onLeftClick();
                }
            };
        }
    }

    protected final void initTitleBar(BMCompatToolbar toolbar, ToolbarOptions options) {
        titleBar = new CompatToolbarBinder(toolbar, options) {
            @Override
            public void onRightClick() {
                TitleFragment.this.onRightClick();
            }

            @Override
            public void onLeftClick() {
                TitleFragment.this.onLeftClick();
            }
        };
    }

    /**
     * Same as initTitleBar.
     */
    protected final void setToolBar(@IdRes int toolbarId, ToolbarOptions options) {
        initTitleBar(toolbarId, options);
    }

    /**
     * Left (navigation) tap of the title bar.
     */
    protected void onLeftClick() {
        onNavigateBack();
    }

    protected void onNavigateBack() {
        onTitleNavigationClick();
    }

    /**
     * Back by default.
     */
    protected void onTitleNavigationClick() {
        navigateBack();
    }

    /**
     * Tap on the title bar's right action.
     */
    protected void onRightClick() {
        onRightTextClick();
    }

    protected void onRightTextClick() {
        onRightButtonClick();
    }

    protected void onRightButtonClick() {
        onRightActionClick();
    }

    public void onRightActionClick() {
        onRightAction();
    }

    public void onRightAction() {
    }

    public final void setTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * The right action of the title bar.
     */
    protected final TextView getTitleActionView() {
        return titleBar != null ? titleBar.getRightTextView() : null;
    }

    /**
     * Same as getTitleActionView.
     */
    protected final TextView getRightActionView() {
        return getTitleActionView();
    }

    /**
     * Same as getTitleActionView.
     */
    protected final TextView getActionButton() {
        return getTitleActionView();
    }

    /**
     * Enables or disables the right action of the title bar.
     */
    protected final void dispatchVisibility(boolean enabled) {
        if (titleBar != null) {
            titleBar.setRightEnabled(enabled);
        }
    }
}
