package com.netease.nim.uikit.business.session.messageitem;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;

/**
 * A message of a type this version can't show: its text if it has one, else a notice.
 */
public class MsgViewHolderDefault extends BaseMessageItem {

    private TextView textView;

    public MsgViewHolderDefault(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void initViews() {
        textView = findView(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindData() {
        String content = message.getContent();
        textView.setText(TextUtils.isEmpty(content) ? context.getString(R.string.message_type_unsupported) : content);
    }
}
