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
 * An activity with a title bar (a BMCompatToolbar, or a support Toolbar holding the title and
 * action views): its left (navigation) tap calls onTitleNavigationClick, its right action
 * onTitleBack.
 */
public abstract class TitleActivity extends BMActivity {

    private ToolbarView titleBar;

    protected final void initTitleBar(@IdRes int toolbarId, ToolbarOptions options) {
        View view = findViewById(toolbarId);
        if (view instanceof BMCompatToolbar) {
            initTitleBar((BMCompatToolbar) view, options);
        } else {
            titleBar = new SupportToolbarBinder((Toolbar) view, options) {
                @Override
                public void onRightClick() {
                    onTitleBack();
                }

                @Override
                public void onLeftClick() {
                    onTitleNavigationClick();
                }
            };
        }
    }

    protected final void initTitleBar(BMCompatToolbar toolbar, ToolbarOptions options) {
        titleBar = new CompatToolbarBinder(toolbar, options) {
            @Override
            public void onRightClick() {
                onTitleBack();
            }

            @Override
            public void onLeftClick() {
                onTitleNavigationClick();
            }
        };
    }

    /**
     * Left (navigation) tap of the title bar: back by default.
     */
    protected void onTitleNavigationClick() {
        onBackPressed();
    }

    /**
     * Tap on the title bar's right action.
     */
    protected void onTitleBack() {
    }

    /**
     * The screen's own title goes to the bar (not the manifest label that Android hands to
     * onTitleChanged after onCreate, which would cover the title of the toolbar options).
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null && title != null) {
            titleBar.setTitle(title.toString());
        }
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    public final TextView getTitleView() {
        return titleBar != null ? titleBar.getTitleTextView() : null;
    }

    /**
     * The right action of the title bar.
     */
    public final TextView getTitleActionView() {
        return titleBar != null ? titleBar.getRightTextView() : null;
    }

    public final void setRightButtonEnabled(boolean enabled) {
        if (titleBar != null) {
            titleBar.setRightEnabled(enabled);
        }
    }

    /**
     * Shows or hides the right action of the title bar.
     */
    public final void setTitleVisible(boolean visible) {
        TextView action = getTitleActionView();
        if (action != null) {
            action.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
