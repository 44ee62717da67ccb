/*
 * Shows a selectable option row with a title and description from XML attributes, and a check
 * marker shown or hidden by setSelect. It also carries a numeric permission value that callers set
 * and read back. The row itself never displays that value.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bima.timeline.R;

/**
 * 动态权限选项条目
 */
public class FeedPostPermissionItem extends RelativeLayout {

    private TextView title;
    private TextView description;
    private View selectView;

    /**
     * Defaults to 0 until setPermission is called.
     */
    private long permission = 0;
    private boolean selected = false;

    public FeedPostPermissionItem(Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.include_feed_post_permission_item, this);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        selectView = findViewById(R.id.select);

        Resources.Theme theme = context.getTheme();
        // attrs is null when the one-argument constructor is used, and the title and description
        // then stay empty.
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.FeedPostPermissionItem,
                defStyleAttr, 0);
        CharSequence titleText = array
                .getText(R.styleable.FeedPostPermissionItem_permission_title);
        CharSequence descText = array.getText(R.styleable.FeedPostPermissionItem_permission_description);
        array.recycle();

        title.setText(titleText);
        description.setText(descText);
    }

    public FeedPostPermissionItem(Context context) {
        this(context, null);
    }

    public FeedPostPermissionItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * GONE removes the marker from layout rather than leaving a blank space. The flag only records
     * the last value passed in.
     */
    public void setSelect(boolean select) {
        selected = select;
        selectView.setVisibility(selected ? VISIBLE : GONE);
    }

    /**
     * Returns whatever value was last set, or 0.
     */
    public long getPermission() {
        return permission;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }

}
