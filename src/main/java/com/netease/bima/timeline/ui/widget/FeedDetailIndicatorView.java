/*
 * Positions the sliding indicator of a three-tab strip whose tabs are sized unevenly: the first
 * two wrap their text, and the third takes all remaining width with its text pinned right. Text
 * widths are measured with the indicator paint and cached. updateLayout turns them into the
 * distances between text centres, and updateIndicatorPosition interpolates across those distances
 * while the pager scrolls.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.appkit.ui.widget.GLIndicatorView;

import im.yixin.util.sys.ScreenUtil;

public class FeedDetailIndicatorView extends GLIndicatorView {

    /**
     * Cached text widths. Zero means not measured yet, so an empty label is measured again on
     * every call.
     */
    private float text1Width;
    private float text2Width;
    private float text3Width;
    /**
     * Measured width of the child at index 2, the weighted tab that fills the leftover space.
     */
    private float tab2Width;
    /**
     * tab2Offset is the distance between the text centres of tabs 0 and 1, and tab3Offset is the
     * distance between those of tabs 1 and 2.
     */
    private float tab2Offset;
    private float tab3Offset;

    private int itemMargin;

    public FeedDetailIndicatorView(Context context) {
        super(context);
    }

    public FeedDetailIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedDetailIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup() {
        super.setup();
        paint.setTextSize(textSize);

        // Every tab gets this margin on both sides, which is why the offsets below add it twice
        // between neighbouring tabs.
        itemMargin = ScreenUtil.dip2px(14f);
    }

    @Override
    protected void updateLayout() {
        // Centres the indicator under the first tab's text, which starts after that tab's left
        // margin.
        indicatorLeft = (getText1Width() - indicatorWidth) / 2f + itemMargin;
        text2Width = getText2Width();
        text3Width = getText3Width();

        tab2Width = getTab2Width();

        // Example: text widths 40 and 60 with a 14 px margin give 20 + 28 + 30 = 78.
        tab2Offset = getText1Width() / 2f + 2 * (itemMargin) + getText2Width() / 2f;
        // Tab 2's text is right-aligned inside its weighted width, so its centre sits tab2Width
        // minus half its text width from that tab's left edge.
        tab3Offset = getText2Width() / 2f + 2 * itemMargin + tab2Width - getText3Width() / 2f;
    }

    private float getTab2Width() {
        float tab2Width = 0f;
        // With fewer than three children the width stays 0.
        if (getChildCount() > 2) {
            View v = getChildAt(2);
            if (v instanceof TextView) {
                tab2Width = v.getMeasuredWidth();
            }
        }
        return tab2Width;
    }

    @Override
    protected void updateIndicatorPosition(int position, float positionOffset) {
        // Example: at position 0 with offset 0.5 and tab2Offset 78 the indicator moves 39, halfway
        // to the second tab. Position 2 is the last tab and stays at the sum. Any other position
        // leaves the value unchanged.
        if (position == 0) {
            indicatorPosition = tab2Offset * positionOffset;
        } else if (position == 1) {
            indicatorPosition = tab2Offset + tab3Offset * positionOffset;
        } else if (position == 2) {
            indicatorPosition = tab2Offset + tab3Offset;
        }
    }

    public float getText1Width() {
        if (text1Width == 0) {
            text1Width = measureTextAt(0);
        }
        return text1Width;
    }

    public float getText2Width() {
        if (text2Width == 0) {
            text2Width = measureTextAt(1);
        }
        return text2Width;
    }

    public float getText3Width() {
        if (text3Width == 0) {
            text3Width = measureTextAt(2);
        }
        return text3Width;
    }

    public float measureTextAt(int index) {
        String text = getTextAt(index);
        float width = 0f;
        if (!TextUtils.isEmpty(text)) {
            width = paint.measureText(text);
        }
        return width;
    }

    public String getTextAt(int index) {
        String text = "";
        if (index >= getChildCount()) {
            return text;
        }

        View v = getChildAt(index);
        if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        }
        return text;
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Zero width plus weight 1 makes the third tab absorb all width the first two leave.
        if (index == 2) {
            params.width = 0;
            params.weight = 1f;
        }
        params.rightMargin = itemMargin;
        params.leftMargin = itemMargin;
        params.bottomMargin = ScreenUtil.dip2px(4f);
        return params;
    }

    @Override
    protected int getTabGravity(int position) {
        return (position == 2) ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM | Gravity.LEFT;
    }

}
