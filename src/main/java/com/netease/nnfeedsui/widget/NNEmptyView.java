/*
 * Lays out a vertical, centred empty-state column built in code: an icon taken from
 * EmptyStateIcons, a fixed grey message and a tappable text button. Only the button's click is
 * exposed, through setBtnClickListener; the icon and message are set once at construction.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nnfeedsui.R;

/**
 * Empty state of a list: an icon, a message and a button whose click the page sets.
 */
public class NNEmptyView extends LinearLayout {
    private final TextView btn;

    public NNEmptyView(Context context) {
        this(context, null);
    }

    public NNEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(EmptyStateIcons.getEmptyLoadIcon());
        addView(icon);
        TextView msg = new TextView(context);
        msg.setText("没有内容哦");
        msg.setTextColor(getResources().getColor(R.color.nn_color_9999));
        addView(msg);
        btn = new TextView(context);
        btn.setText("去看看");
        btn.setTextColor(getResources().getColor(R.color.nn_color_5f83));
        // 12 dp in pixels (36 px at density 3.0) on all four sides enlarges the button's tap area
        // around its short label.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        btn.setPadding(padding, padding, padding, padding);
        addView(btn);
    }

    /**
     * The button has no click handler until this is called; null clears it again.
     */
    public void setBtnClickListener(OnClickListener listener) {
        btn.setOnClickListener(listener);
    }
}
