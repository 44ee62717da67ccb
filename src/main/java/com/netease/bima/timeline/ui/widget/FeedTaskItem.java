/*
 * Shows a task summary entry with an icon, title, description and a fixed right-arrow indicator,
 * inflated from a layout into this frame. Callers fill it through the setters, or load images into
 * the icon directly via getIconView.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.timeline.R;

/**
 * 展示任务概述信息的条目视图
 */
public class FeedTaskItem extends FrameLayout {

    private ImageView icon;
    private TextView title;
    private TextView description;
    private ImageView indicator;

    public FeedTaskItem(Context context) {
        this(context, null);
    }

    public FeedTaskItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedTaskItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated layout a child of this frame, so the lookups below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.include_timeline_feed_task_item, this, true);
        icon =  (ImageView) findViewById(R.id.icon);
        title =  (TextView) findViewById(R.id.title);
        description =  (TextView) findViewById(R.id.description);
        indicator =  (ImageView) findViewById(R.id.indicator);
        // The indicator is always this arrow; no method changes it.
        indicator.setImageResource(R.drawable.icon_right_arrow_accessory_indicator);
    }

    /**
     * Gives callers direct access to the icon so they can load images that are not resources.
     */
    public ImageView getIconView() {
        return icon;
    }
    public void setIcon(@DrawableRes int id) {
        icon.setImageResource(id);
    }

    public void setTitle(CharSequence text){
        title.setText(text);
    }

    public void setDescription(CharSequence text) {
        description.setText(text);
    }
}
