/*
 * Shows a number, either formatted through a string resource or as plain digits. The row is not
 * clickable.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;

/**
 * item_session_count
 */
public class SessionCountViewHolder extends BaseViewHolder2<Integer> {

    public SessionCountViewHolder(ViewGroup parent) {
        // Uses stringRes 0, so the count is shown as bare digits.
        this(parent, R.layout.item_session_count, 0);
    }

    public SessionCountViewHolder(ViewGroup parent, int stringRes) {
        this(parent, R.layout.item_session_count, stringRes);
    }

    public SessionCountViewHolder(ViewGroup parent, int layoutId, int stringRes) {
        super(parent, layoutId);
        this.stringRes = stringRes;
    }

    private TextView countView;
    /**
     * Zero means no format string.
     */
    private int stringRes;

    @Override
    public void findViews() {
        countView = (TextView) itemView.findViewById(R.id.textView);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    protected void onBindViewHolder(Integer i) {
        bindCount(i);
    }

    protected void bindCount(Integer i) {
        final String str;
        if (stringRes != 0) {
            // The count is the format argument, so the string resource must take one.
            str = context.getString(stringRes, i);
        } else {
            // For example, 7 gives "7", and a null count gives "null".
            str = i + "";
        }
        countView.setText(str);
    }
}
