/*
 * Builds one related picture-set tile in code: a vertical column with 4 dp padding, a cover image
 * 100 dp tall that fills the width and is cropped to fill, then a white title of at most two
 * lines. The cover starts on a placeholder drawable; callers fill in the cover and the title
 * through the two getters.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nnfeedsui.R;

/**
 * One related picture set: its cover and its title.
 */
public class NNPicSetItemView extends LinearLayout {
    private final ImageView coverIV;
    private final TextView titleTv;

    public NNPicSetItemView(Context context) {
        this(context, null);
    }

    public NNPicSetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        coverIV = new ImageView(context);
        coverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverIV.setImageResource(R.drawable.placeholder_picset_impl);
        // Fixed height: at density 2.0 the cover is 200 px tall whatever the image's own size, and
        // CENTER_CROP trims whatever overflows.
        addView(coverIV, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * getResources().getDisplayMetrics().density)));
        titleTv = new TextView(context);
        titleTv.setMaxLines(2);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getCoverIV() {
        return coverIV;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
