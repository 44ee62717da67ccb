/*
 * Builds a horizontal row with an icon, a title, an optional subtitle and a trailing indicator
 * image from an included layout, filled from XML attributes. The one- and two-argument
 * constructors funnel into the three-argument form. That form inflates the children, gives both
 * texts a black 15sp style, then reads the four accessory attributes and applies them through the
 * same setters callers use later.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.timeline.R;

public class FeedPostAccessoryItem extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private ImageView indicator;

    public FeedPostAccessoryItem(Context context) {
        this(context, null);
    }

    public FeedPostAccessoryItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedPostAccessoryItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Using this view as root attaches the layout's children to the row, so the findViewById
        // calls below find them.
        inflate(context, R.layout.include_feed_post_accessory_item, this);

        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.text);
        indicator = (ImageView) findViewById(R.id.indicator);
        subtitle = (TextView) findViewById(R.id.subtitle);

        // These defaults are set before the attributes are read, and setAllTextColor can override
        // them later.
        title.setTextColor(context.getResources().getColor(R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        subtitle.setTextColor(context.getResources().getColor(R.color.black));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

        Resources.Theme theme = context.getTheme();
        // When built in code, attrs may be null and defStyleAttr is 0. Attributes that are not set
        // come back as null, leaving the icon, indicator and texts empty.
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.FeedPostAccessoryItem,
                defStyleAttr, 0);
        Drawable iconDrawable = array
                .getDrawable(R.styleable.FeedPostAccessoryItem_accessory_icon);
        CharSequence titleText = array.getText(R.styleable.FeedPostAccessoryItem_accessory_text);
        CharSequence subtitleText = array.getText(R.styleable.FeedPostAccessoryItem_accessory_subtitle);
        Drawable indicatorDrawable = array
                .getDrawable(R.styleable.FeedPostAccessoryItem_accessory_indicator);
        // All values are read out before the array is recycled.
        array.recycle();

        icon.setImageDrawable(iconDrawable);
        setText(titleText);
        setSubtitle(subtitleText);
        indicator.setImageDrawable(indicatorDrawable);
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        // A null or empty subtitle hides the view with GONE so the row collapses. For example, ""
        // hides it and "2 items" shows it.
        subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        subtitle.setText(text);
    }

    /**
     * Expects a colour resource id, not a colour value. It is resolved once and applied to both
     * texts.
     */
    public void setAllTextColor(@ColorRes int colorRes){
        int c = getContext().getResources().getColor(colorRes);
        title.setTextColor(c);
        subtitle.setTextColor(c);
    }

    /**
     * Takes a drawable resource id and replaces any icon set from attributes.
     */
    public void setIcon(int id) {
        icon.setImageResource(id);
    }
}
