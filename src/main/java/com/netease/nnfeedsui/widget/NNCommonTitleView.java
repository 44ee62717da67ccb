/*
 * Builds a white title bar in code from three TextViews in a FrameLayout: a back label pinned to
 * the start, the title centred, and a right-hand label pinned to the end that stays hidden until
 * setRightTxtListener gets a non-null listener. Callers set the title text and both click
 * handlers; the view adds no click behaviour of its own.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nnfeedsui.R;

/**
 * Title bar of the invest and goods pages: a back button on the left, the title in the middle and
 * an optional text button on the right, shown once it has a listener.
 */
public class NNCommonTitleView extends FrameLayout {
    private final TextView leftBtn;
    private final TextView titleView;
    private final TextView rightTxt;

    public NNCommonTitleView(Context context) {
        this(context, null);
    }

    public NNCommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Converts 12 dp to pixels by the screen density, truncating; at density 3.0 this gives 36
        // px of side padding for both side buttons.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftBtn = new TextView(context);
        leftBtn.setText("返回");
        leftBtn.setGravity(Gravity.CENTER_VERTICAL);
        leftBtn.setPadding(padding, 0, padding, 0);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_icon_back_black_normal, 0, 0, 0);
        // Full height with START gravity makes the back button's tap area as tall as the bar,
        // while its width only wraps the icon and label.
        addView(leftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(getResources().getColor(R.color.nn_color_2222));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightTxt = new TextView(context);
        rightTxt.setText("规则");
        rightTxt.setGravity(Gravity.CENTER_VERTICAL);
        rightTxt.setPadding(padding, 0, padding, 0);
        rightTxt.setTextColor(getResources().getColor(R.color.nn_color_5f83));
        rightTxt.setVisibility(View.GONE);
        addView(rightTxt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightTxtListener(OnClickListener listener) {
        rightTxt.setOnClickListener(listener);
        // Visibility follows the listener, so passing null both clears the click handler and hides
        // the button again.
        rightTxt.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }
}
