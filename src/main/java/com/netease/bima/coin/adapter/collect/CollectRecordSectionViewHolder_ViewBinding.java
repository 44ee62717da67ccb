/*
 * ButterKnife binder for CollectRecordSectionViewHolder. It assigns the required date TextView to
 * dateTextView on construction and clears it on unbind. Calling unbind twice throws
 * IllegalStateException because target is nulled the first time.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CollectRecordSectionViewHolder_ViewBinding implements Unbinder {
    private CollectRecordSectionViewHolder target;

    @UiThread
    public CollectRecordSectionViewHolder_ViewBinding(CollectRecordSectionViewHolder target, View source) {
        this.target = target;

        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectRecordSectionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateTextView = null;
    }
}
