/*
 * Holds the left action, title and right action TextViews found by id under a root view, so
 * callers can set click listeners, the right text and the right action's enabled state without
 * looking the views up. Any of these views may be missing from the layout; every setter checks for
 * null and then does nothing.
 */
package com.netease.bima.appkit.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.R;

/**
 * 包含toolbar两边的文本ui的视图封装
 */

public class ToolbarTextViews {

    private Context context;
    private View rootView;

    private TextView leftAction;
    private TextView titleView;
    private TextView rightAction;

    public ToolbarTextViews(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // The views are looked up once here, so views added to rootView later aren't picked up.
        bindViews();
    }

    private void bindViews() {
        this.leftAction = (TextView) rootView.findViewById(R.id.left_action);
        this.titleView = (TextView) rootView.findViewById(R.id.page_title);
        this.rightAction = (TextView) rootView.findViewById(R.id.right_action);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        if(leftAction != null) {
            leftAction.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if(rightAction != null) {
            rightAction.setOnClickListener(listener);
        }
    }

    public void setRightText(String text) {
        if(rightAction != null)
            rightAction.setText(text);
    }

    public void setRightEnabled(boolean enabled) {
        if(rightAction != null) {
            rightAction.setEnabled(enabled);
        }
    }
}
