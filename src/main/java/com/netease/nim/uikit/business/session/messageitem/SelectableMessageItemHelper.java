/*
 * Multi-select helper: besides the shared views it uses a selected-status indicator, which
 * updateSelectedState keeps in step with MessageSelectAdapter. A click anywhere on the row toggles
 * selection, and the helper refuses with a toast when the adapter reports the message as coming
 * from another user. No long-click listeners are installed in this mode.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MessageSelectAdapter;
import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.ToastUtil;

public class SelectableMessageItemHelper extends MessageItemHelper {

    //选中指示器
    protected ImageView selectedStatusView;

    public SelectableMessageItemHelper(BaseItemAdapter adater) {
        super(adater);
    }

    @Override
    public void bindViews(final View view, int layout) {
        super.bindViews(view, layout);
        // Looked up after the shared views; the row layout must contain selected_status.
        selectedStatusView = (ImageView) view.findViewById(R.id.selected_status);
    }

    @Override
    public void updateSelectedState(IMMessage message) {
        selectedStatusView.setSelected(getSessionAdapter().isSelected(message));
    }

    @Override
    public void setClickListeners(View view, IMMessage message, View.OnClickListener longClickListener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected messages are unselected. Otherwise a message the adapter flags as from
                // another user is refused, and any other message is selected; the indicator is
                // updated before the adapter.
                if (getSessionAdapter().isSelected(message)) {
                    selectedStatusView.setSelected(false);
                    getSessionAdapter().unselect(message);
                } else if (getSessionAdapter().isFromOtherUser(message)) {
                    ToastUtil.showToast(view.getContext(), R.string.report_only_oneuser);
                } else {
                    selectedStatusView.setSelected(true);
                    getSessionAdapter().select(message);
                }
            }
        });
    }

    @Override
    public void setLongClickListeners(View view, IMMessage message, View.OnLongClickListener longClickListener) {
        /**
         * 多选情况下禁止长按
         */
    }

    /**
     * Casts to MessageSelectAdapter; only this class's own methods use it.
     */
    private MessageSelectAdapter getSessionAdapter() {
        return (MessageSelectAdapter) adapter;
    }
}
