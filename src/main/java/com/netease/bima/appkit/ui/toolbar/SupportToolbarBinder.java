/*
 * Implements ToolbarView for an AppCompat Toolbar whose layout holds left, title and right
 * TextViews. It fills them from ToolbarOptions and routes their clicks to the subclass's
 * onLeftClick and onRightClick. With a null toolbar no view is bound, so the getters return null
 * and setRightEnabled does nothing.
 */
package com.netease.bima.appkit.ui.toolbar;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;

public abstract class SupportToolbarBinder implements ToolbarView {

    private final Toolbar toolbar;
    private TextView titleView;
    private TextView leftAction;
    private TextView rightAction;

    public SupportToolbarBinder(final Toolbar toolbar, ToolbarOptions options) {
        this.toolbar = toolbar;
        if (this.toolbar != null) {
            this.leftAction = (TextView) toolbar.findViewById(R.id.left_action);
            this.titleView = (TextView) toolbar.findViewById(R.id.custom_title);
            this.rightAction = (TextView) toolbar.findViewById(R.id.right_action);
            // An empty or null leftText keeps whatever text the layout gives the left action.
            if (!TextUtils.isEmpty(options.leftText)) {
                leftAction.setText(options.leftText);
            }
            // Passing 0 for all four sides removes every compound drawable, so the left action
            // shows its text alone.
            if (options.hideLeftIcon) {
                leftAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            titleView.setText(options.title);
            // Without the up indicator, this binder sets no listener on the left action.
            if (options.showUpIndicator) {
                leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLeftClick();
                    }
                });
            }
            // The relative variant puts rightIcon on the end side, which is the right in
            // left-to-right layouts; a rightIcon of 0 shows no icon.
            rightAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, options.rightIcon, 0);
            rightAction.setText(options.rightText);
            rightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick();
                }
            });
        }
    }

    @Override
    public TextView getTitleTextView() {
        return titleView;
    }

    public void setTitle(String title) {
        // A null title leaves the current text as it is, though the constructor sets options.title
        // even when it is null.
        if (title != null) {
            // long titles are shortened with an ellipsis
            if (title.length() > 13) {
                // A 13-character title is kept whole; a 14-character one keeps its first 12
                // characters and gains "...", which makes 15 in total.
                title = title.substring(0, 12) + "...";
            }
            titleView.setText(title);
        }
    }

    public void setRightEnabled(boolean enabled) {
        if(rightAction!=null){
            rightAction.setEnabled(enabled);
        }
    }


    public TextView getRightTextView() {
        return rightAction;
    }

}
