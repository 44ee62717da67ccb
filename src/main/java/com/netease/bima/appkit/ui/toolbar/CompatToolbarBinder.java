/*
 * Implements ToolbarView on a BMCompatToolbar. The constructor applies ToolbarOptions and routes
 * clicks on the left and right texts to the subclass's onLeftClick and onRightClick, and the other
 * methods delegate to the toolbar's views. Subclasses supply only the two click handlers.
 */
package com.netease.bima.appkit.ui.toolbar;

import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;

public abstract class CompatToolbarBinder implements ToolbarView {

    private final BMCompatToolbar toolbar;

    public CompatToolbarBinder(BMCompatToolbar toolbar, ToolbarOptions options) {
        this.toolbar = toolbar;
        this.toolbar.setupWithOptions(options);
        // Replaces the left-text listener that setupWithOptions just set, so left-text taps go to
        // onLeftClick instead of back handling; the up-indicator icon keeps its own listener.
        this.toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        this.toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    @Override
    public TextView getTitleTextView() {
        return toolbar.getTitleTextView();
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setRightEnabled(boolean enabled) {
        // setupWithOptions hides the right text when options.rightText is empty, and enabling it
        // here doesn't make it visible.
        toolbar.getRightTextView().setEnabled(enabled);
    }

    @Override
    public TextView getRightTextView() {
        return toolbar.getRightTextView();
    }
}
