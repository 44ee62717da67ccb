/*
 * Footer row that shows a LoadMoreController's state in one label. Once the end is reached it
 * shows the no-more text with no drawable; otherwise it shows an animated loading drawable on the
 * left with the load-more text.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class LoadMoreViewHolder extends BaseViewHolder {
    protected TextView label;
    protected Context context;

    @Override
    protected void onBindViewHolder(Object o) {
        // The bound item must be a LoadMoreController; null passes the cast, and bindState then
        // leaves the label unchanged.
        bindState((LoadMoreController) o);
    }

    public LoadMoreViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        context = parent.getContext();
    }

    @Override
    public void findViews() {
        label = (TextView) findViewById(R.id.textView);
    }

    protected void bindState(LoadMoreController loadMoreController) {
        if (loadMoreController != null) {
            if (loadMoreController.isEndReached()) {
                label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                label.setText(getNoMoreText());
            } else {
                // A new drawable is loaded on each bind and is started only if it implements
                // Animatable.
                Drawable drawable = itemView.getContext().getDrawable(R.drawable.loading_animated_drawable);
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    animatable.start();
                }
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                label.setText(getLoadMoreText());
            }
        }
    }

    /**
     * Both texts are overridable, so subclasses can supply their own wording.
     */
    protected String getNoMoreText() {
        return context.getString(R.string.has_no_more);
    }

    protected String getLoadMoreText() {
        return context.getString(R.string.load_more);
    }
}
