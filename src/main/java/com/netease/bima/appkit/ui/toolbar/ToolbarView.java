/*
 * Toolbar contract shared by both binders: access to the title and right action, plus left and
 * right click callbacks that the implementer supplies.
 */
package com.netease.bima.appkit.ui.toolbar;

import android.widget.TextView;

public interface ToolbarView {

    TextView getTitleTextView();

    void setTitle(String title);

    void setRightEnabled(boolean enabled);

    void onRightClick();

    void onLeftClick();

    TextView getRightTextView();
}
