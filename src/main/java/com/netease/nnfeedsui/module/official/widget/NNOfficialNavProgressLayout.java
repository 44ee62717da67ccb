/*
 * Variant of NNOfficialProgressLayout whose setInitFocusState hides the whole layout in the
 * initial-focus case and otherwise shows it in its default state.
 */
package com.netease.nnfeedsui.module.official.widget;

import android.content.Context;
import android.util.AttributeSet;

public final class NNOfficialNavProgressLayout extends NNOfficialProgressLayout {
    @Override
    public void setInitFocusState(boolean isInitFocus) {
        if (isInitFocus) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // If an extra drawable is set, it replaces the image before showDefaultState runs; without
        // one, the image view keeps its current picture.
        if (get_extraDrawable() != null) {
            getImgview().setImageDrawable(get_extraDrawable());
        }
        showDefaultState();
    }

    public NNOfficialNavProgressLayout(Context context) {
        super(context);
    }

    public NNOfficialNavProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNOfficialNavProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
