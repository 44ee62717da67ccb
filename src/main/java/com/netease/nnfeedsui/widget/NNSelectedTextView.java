/*
 * A TextView with three looks chosen by an integer status. 0 is selected, 1 is unselected and 2 is
 * disabled, and each sets its own background, text colour and enabled state. The first status
 * comes from the SelectedTextView_status XML attribute and defaults to 0. Once the status is 2,
 * setStatus ignores every later change.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.nnfeedsui.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NNSelectedTextView extends TextView {
    /**
     * Valid values are 0, 1 and 2. updateStyle has no default case, so any other value keeps
     * whatever look was last applied.
     */
    private int status;

    private final String tag = "NNSelectedTextView";

    public NNSelectedTextView(@NotNull Context context) {
        this(context, null);
    }

    public NNSelectedTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNSelectedTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int newStatus) {
        // The check reads the current status, so 2 is final: setStatus(2) followed by setStatus(0)
        // leaves the view disabled.
        if (status != 2) {
            this.status = newStatus;
            updateStyle();
        }
    }

    public final void init(@NotNull Context context, @Nullable AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        readAttributes(context, attrs);
        updateStyle();
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        // In the layout editor, or without attributes, status stays 0 and init's updateStyle
        // applies the selected look.
        if (!isInEditMode() && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectedTextView);

            try {
                this.setStatus(array.getInt(R.styleable.SelectedTextView_status, 0));
            } finally {
                // Recycled in finally so the TypedArray is released even if setStatus throws.
                array.recycle();
            }

        }
    }

    private final void updateStyle() {
        switch (status) {
            case 0:
                setBackgroundResource(R.drawable.nn_invest_dialog_item_selected);
                setTextColor(Color.parseColor("#ff5f83f6"));
                this.setEnabled(true);
                break;
            case 1:
                setBackgroundResource(R.drawable.nn_invest_dialog_item_unselected);
                setTextColor(Color.parseColor("#ff222222"));
                this.setEnabled(true);
                break;
            case 2:
                setBackgroundResource(R.drawable.nn_invest_dialog_item_disable);
                setTextColor(Color.parseColor("#ffaaaaaa"));
                // Disabling also stops the view from receiving clicks.
                this.setEnabled(false);
                break;
        }

    }

}
