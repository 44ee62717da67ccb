/*
 * Complaint screen for chat messages. Each chosen message becomes a ComplaintInfo in
 * selectedMessages, and that list is the extra payload sent with the complaint. When the Intent
 * carries a message, that single message is preselected and no picker is shown. Otherwise a row
 * opens SelectMessageActivity with request 100, and onActivityResult() replaces the selection with
 * what comes back. The submit state needs both a reason and at least one selected message.
 */
package com.netease.bima.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.core.proto.model.ComplaintData;
import com.netease.nim.uikit.business.session.activity.SelectMessageActivity;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Complain/ComplainChat")
public class ComplainChatActivity extends BaseComplainActivity {
    private TextView selectedCountView;
    private final List<ComplaintData.ComplaintInfo> selectedMessages = new ArrayList<>();
    private long teamId;
    private IMMessage presetMessage;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        teamId = intent.getLongExtra("team", 0);
        // Null when the Intent has no message extra, which makes buildComplaintData() show the
        // picker row.
        presetMessage = (IMMessage) intent.getSerializableExtra("message");
    }

    @Override
    protected void buildComplaintData() {
        if (presetMessage != null) {
            // selectedCountView is not created on this path. It is only used after a picker
            // result, which requires the picker row.
            selectedMessages.clear();
            addMessage(presetMessage);
            //根据内容改变是否可以提交状态
            onPreSubmit();
        } else {
            View header = inflater.inflate(R.layout.item_complain_header, complainContainer, false);
            complainContainer.addView(header);
            TextView headerText = (TextView) header.findViewById(R.id.title);
            headerText.setText(R.string.select_chat_records_upload);

            View item = inflater.inflate(R.layout.item_complain_chat, complainContainer, false);
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(R.string.select_chat_record);
            selectedCountView = (TextView) item.findViewById(R.id.content);
            complainContainer.addView(item);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionTypeEnum type;//设置session类型供数据查询

                    // complainType 2 opens the team session, keyed by teamId as a string. Type 1
                    // and any other value open the one-to-one session, keyed by uid.
                    if (complainType == 1) {
                        type = SessionTypeEnum.P2P;
                    } else if (complainType == 2) {
                        type = SessionTypeEnum.Team;
                    } else {//默认设置单聊
                        type = SessionTypeEnum.P2P;
                    }
                    if (type == SessionTypeEnum.Team) {
                        SelectMessageActivity.start(ComplainChatActivity.this, 100, type, String.valueOf(teamId), null);
                    } else {
                        SelectMessageActivity.start(ComplainChatActivity.this, 100, type, uid, null);
                    }
                }
            });
        }
    }

    @Override
    protected boolean needsExtra() {
        return !(selectedMessages == null || selectedMessages.isEmpty());
    }

    @Override
    protected ComplaintData.JsonArraySource buildExtra() {
        return new ComplaintData.ComplaintInfoList(selectedMessages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 100 is handled, whatever its resultCode. A null data Intent
        // leaves the selection empty.
        if (requestCode == 100) {
            handleSelectedResult(data);
        }
    }

    private void handleSelectedResult(Intent data) {
        // Cleared first so that a new pick replaces the earlier selection rather than adding to
        // it.
        selectedMessages.clear();
        if (data != null) {
            List<IMMessage> imMsgList = (ArrayList<IMMessage>) data.getSerializableExtra("data");
            if (imMsgList != null) {
                for (IMMessage message : imMsgList) {
                    addMessage(message);
                }
            }
        }
        updateSelectedCount(selectedMessages.size());
        //根据内容改变是否可以提交状态
        onPreSubmit();
    }

    private void addMessage(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        ComplaintData.ComplaintInfo info = new ComplaintData.ComplaintInfo();
        // Each entry keeps the message's ids: getMsgIdBima() as target id, the uuid as client id,
        // and the server id. The author is uid when set, otherwise the sender account.
        info.setTargetId(message.getMsgIdBima());
        if (!TextUtils.isEmpty(uid)) {
            info.setAuthor(uid);
        } else {
            info.setAuthor(message.getFromAccount());
        }
        info.setMsgClientId(message.getUuid());
        // tid is recorded only when teamId is nonzero.
        if (teamId != 0) {
            info.setTid(teamId);
        }
        info.setMsgServerId(message.getServerId());
        switch (message.getMsgType()) {
            case text:
                info.setContent(message.getContent());
                break;
            case image:
            case audio:
            case video:
            // These four types are cast to FileAttachment so the attachment URL can be reported as
            // the content.
            case file:
                if (attachment != null) {
                    info.setContent(((FileAttachment) attachment).getUrl());
                }
                break;
            default:
                // Other types use the attachment's JSON form. A message without an attachment gets
                // no content.
                if (attachment != null) {
                    info.setContent(attachment.toJson(true));
                }
                break;
        }
        selectedMessages.add(info);
    }

    private void updateSelectedCount(int size) {
        // A count of 0 shows empty text. For example, 3 selected messages format
        // selected_chat_msg_num with 3.
        selectedCountView.setText(size == 0 ? "" : getResources().getString(R.string.selected_chat_msg_num, size));
    }
}
