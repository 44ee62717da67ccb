/*
 * Recomputes its bottom padding on each text size change, adding more padding the further the size
 * falls below the top of the range given to setSizeRange.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import im.yixin.util.sys.ScreenUtil;

public class GLFeedTextView extends AppCompatTextView {

    private float minTextSize, maxTextSize;
    private float paddingStep = ScreenUtil.dip2px(3);
    private float paddingBase = ScreenUtil.dip2px(8);
    private boolean ignoreNextResize = true;

    public GLFeedTextView(Context context) {
        super(context);
    }

    public GLFeedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GLFeedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据字号的大小调整padding
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (size ==  getTextSize() && !ignoreNextResize) {
            ignoreNextResize = true;
            return;
        }
        super.setTextSize(unit, size);
        // Example: range 40–56px, step 9px, base 24px, size 48px: (8/16) × 9 = 4.5 truncates to 4,
        // bottom padding 28px; 56px gives 24px and 40px gives 33px. With min, max and size all
        // equal, 0/0 is NaN, which casts to 0, leaving just the base.
        float pickedPadding = (int) ((maxTextSize - size) / (maxTextSize - minTextSize) * paddingStep);

        if (pickedPadding != getPaddingBottom() || pickedPadding == 0)
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (pickedPadding + paddingBase));
    }

    public void setSizeRange(float minTextSize, float maxTextSize) {
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
    }
}
