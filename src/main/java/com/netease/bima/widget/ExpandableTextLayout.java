/*
 * Stacks a content text above a toggle text. The content's overridden setMaxLines records each
 * limit set while collapsed in collapsedLines, so a limit set through getContent() becomes the
 * collapsed height. Clicking the toggle flips expanded and switches the content between unlimited
 * lines and that limit. setText collapses first and defers updateToggle to a post, because the
 * line and ellipsis counts exist only once the new text has been laid out.
 */
package com.netease.bima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text with its line limit (set on getContent) that, when expandable and longer than that,
 * shows a "full text" switch which opens it whole and closes it again.
 */
public class ExpandableTextLayout extends LinearLayout {

    private final TextView content;
    private final TextView toggle;
    private boolean expandable = true;
    private boolean expanded;
    /**
     * MAX_VALUE means no limit until one is set, so line count alone never shows the toggle.
     */
    private int collapsedLines = Integer.MAX_VALUE;

    public ExpandableTextLayout(Context context) {
        this(context, null);
    }

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context) {
            @Override
            public void setMaxLines(int maxLines) {
                super.setMaxLines(maxLines);
                if (!expanded) {
                    // The toggle's own MAX_VALUE call while expanded is not recorded, so
                    // collapsing restores the earlier limit.
                    collapsedLines = maxLines;
                }
            }
        };
        content.setTextColor(0xff222222);
        content.setTextSize(15);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggle = new TextView(context);
        toggle.setTextColor(0xff5f83f6);
        toggle.setTextSize(15);
        toggle.setText("全文");
        toggle.setVisibility(GONE);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                content.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
                toggle.setText(expanded ? "收起" : "全文");
            }
        });
    }

    public TextView getContent() {
        return content;
    }

    public void setEnableExpandable(boolean expandable) {
        this.expandable = expandable;
        updateToggle();
    }

    public void setText(CharSequence text) {
        expanded = false;
        // This reapplies the remembered limit and re-records the same value.
        content.setMaxLines(collapsedLines);
        content.setText(text);
        toggle.setText("全文");
        content.post(new Runnable() {
            @Override
            public void run() {
                updateToggle();
            }
        });
    }

    private void updateToggle() {
        // The text counts as longer when the last laid-out line is ellipsized, or when there are
        // more lines than the limit, such as 5 lines against a limit of 3.
        boolean longer = content.getLayout() != null && content.getLayout().getLineCount() > 0
                && content.getLayout().getEllipsisCount(content.getLayout().getLineCount() - 1) > 0
                || content.getLineCount() > collapsedLines;
        // It stays visible while expanded so the text can be closed again. When expandable is
        // false it is always hidden.
        toggle.setVisibility(expandable && (expanded || longer) ? VISIBLE : GONE);
    }
}
