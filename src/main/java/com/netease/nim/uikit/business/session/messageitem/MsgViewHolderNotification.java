/*
 * Shows a notification message as a middle item whose linkified label uses team nicknames. Each
 * bind collects the accounts the notification mentions and asks the team manager for a LiveData of
 * their nicknames in this session. It then rebuilds the label whenever that map changes. The
 * current LiveData and observer are kept in fields so the next bind can detach them.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragmentVM;
import com.netease.nim.uikit.business.session.helper.LinkifyHelper;
import com.netease.nim.uikit.business.session.helper.NotificationTextBuilder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.List;
import java.util.Map;

/**
 * 通知条目
 */

public class MsgViewHolderNotification extends BaseMessageItem {

    protected TextView label;
    private LiveData<Map<String, String>> nameMapLiveData;
    private Observer<Map<String, String>> nameMapObserver;

    public MsgViewHolderNotification(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void initViews() {
        label = (TextView) itemView.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindData() {
        final MessageFragmentVM viewModel = getSessionAdapter().getSessionContext().viewModel;

        final List<String> accounts = NotificationTextBuilder.collectAccounts(message.getFromAccount(),
                (NotificationAttachment) message.getAttachment());

        // Without this, a recycled holder would keep its old observer. Because that observer reads
        // the message field, a stale name map could overwrite the label of the newly bound
        // message.
        if (nameMapLiveData != null) {
            nameMapLiveData.removeObserver(nameMapObserver);
        }
        nameMapLiveData = viewModel.getRepository().getTeamManager().teamNicknames(message.getSessionId(), accounts);
        nameMapObserver = new Observer<Map<String, String>>() {
            @Override
            public void onChanged(@Nullable Map<String, String> namesMap) {
                setLabelText(NotificationTextBuilder.getMessageText(message, namesMap));
            }
        };
        // The session view model is the lifecycle owner, so updates stop along with it. The label
        // text is only ever set from these callbacks.
        nameMapLiveData.observe(viewModel, nameMapObserver);
    }

    private void setLabelText(CharSequence text) {
        // Links are applied after the names are filled in, and LinkMovementMethod makes them
        // respond to taps.
        label.setText(LinkifyHelper.linkify(text));
        label.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
