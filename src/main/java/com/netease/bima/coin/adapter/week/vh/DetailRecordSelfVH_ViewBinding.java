/*
 * Finds the four views of DetailRecordSelfVH by id when ButterKnife binds it, and clears them
 * again on unbind.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class DetailRecordSelfVH_ViewBinding implements Unbinder {
    private DetailRecordSelfVH target;

    @UiThread
    public DetailRecordSelfVH_ViewBinding(DetailRecordSelfVH target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the layout lacks that id or holds a
        // view of another type.
        target.sequence = Utils.findRequiredViewAsType(source, R.id.sequence, "field 'sequence'", TextView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailRecordSelfVH target = this.target;
        // A second unbind throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sequence = null;
        target.head = null;
        target.name = null;
        target.count = null;
    }
}
