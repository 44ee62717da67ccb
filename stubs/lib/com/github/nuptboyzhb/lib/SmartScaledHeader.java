// Stand-in for the nuptboyzhb refresh layout (com.github.nuptboyzhb.lib, not served): a refresh header that hides the given bar while the page is pulled down and shows it again after.
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class SmartScaledHeader extends InternalAbstract implements RefreshHeader {

    private final View bar;
    private final ProgressBar progress;

    public SmartScaledHeader(Context context, View bar) {
        super(context, null, 0);
        this.bar = bar;
        progress = new ProgressBar(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        lp.topMargin = lp.bottomMargin = size / 2;
        addView(progress, lp);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (bar != null) {
            bar.setAlpha(Math.max(0f, 1f - Math.min(percent, 1f)));
        }
        progress.setAlpha(Math.min(percent, 1f));
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (bar != null) {
            bar.setAlpha(1f);
        }
        return 0;
    }
}
