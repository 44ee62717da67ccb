// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a picker panel (a title bar with cancel and confirm, over the picker's columns) shown in its decor view.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {

    public interface OnDismissListener {
        void onDismiss(Object o);
    }

    protected final Context context;
    protected final LinearLayout panel;
    protected final LinearLayout columns;
    private final TextView title;
    private ViewGroup decorView;
    private View outside;
    private OnDismissListener dismissListener;
    private boolean outSideCancelable = true;
    private boolean showing;

    protected BasePickerView(Context context) {
        this.context = context;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView confirm = button("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
    }

    private TextView button(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    protected final int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Hands the picked value to the select listener.
     */
    protected abstract void returnData(View v);

    void setTitleText(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    void setTitleColor(int color) {
        title.setTextColor(color);
    }

    void setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
    }

    void setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
    }

    void setOutSideColor(int color) {
        outside = new View(context);
        outside.setBackgroundColor(color);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the panel at the bottom of the decor view (the activity's content when none is set).
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        ViewGroup target = decorView;
        if (target == null && context instanceof android.app.Activity) {
            target = (ViewGroup) ((android.app.Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (target == null) {
            return;
        }
        if (outside != null) {
            target.addView(outside, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (outSideCancelable) {
                        dismiss();
                    }
                }
            });
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The panel is added at once with no slide-in animation, and dismiss removes it at once,
        // unlike Android-PickerView, which animates the panel in from the bottom and out again.
        target.addView(panel, lp);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        if (outside != null && outside.getParent() != null) {
            ((ViewGroup) outside.getParent()).removeView(outside);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
