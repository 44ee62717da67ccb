/*
 * Renders a tip message as a middle item whose text can carry clickable spans for friend actions.
 * In one-to-one sessions, a buddy value in the message's local extension chooses between a verify
 * link and an add-friend link. In team sessions, each local extension entry can turn a member's
 * name into a link. A click either sends a friend request at once or first opens a dialog for a
 * verify message. Both paths lazily obtain the friend view model and observe the request result
 * against the session view model.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.dialog.EditDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragmentVM;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tip消息
 */
public class MsgViewHolderTip extends BaseMessageItem {

    protected TextView label;

    /**
     * Fetched lazily by ensureFriendViewModel and then kept for the holder's lifetime.
     */
    private FriendBizViewModel friendViewModel;

    public MsgViewHolderTip(MsgAdapter adapter) {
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
        label.setText(buildContentSpannable());
        // LinkMovementMethod is needed so the ClickableSpans added while building the text receive
        // taps.
        label.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private CharSequence buildContentSpannable() {
        String content = message.getContent();
        SpannableString spn = new SpannableString(content);

        // Any other session type shows the plain content with no links.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            addBuddyLinks(content, spn);
        } else if (message.getSessionType() == SessionTypeEnum.Team) {
            addNameLinks(content, spn);
        }
        return spn;
    }

    /**
     * Returns null for a null or empty string and for text that is not valid JSON, so callers can
     * skip such entries.
     */
    public static final JSONObject parseJsonObject(String jsonStr) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // 非法 JSON 时返回 null
            }
        }
        return jsonObject;
    }

    private void addNameLinks(String content, SpannableString spn) {
        // Each entry maps an account id to a JSON string holding a name and its start offset in
        // the content. Example: key u1 with name Ann and start 4 makes characters 4 to 6 a link
        // that opens the verify dialog for u1.
        Map<String, Object> localExt = message.getLocalExtension();
        if (localExt == null || localExt.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = localExt.entrySet();
        for (final Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            JSONObject jsonObject = parseJsonObject((String) value);
            if (jsonObject == null) {
                continue;
            }
            final String accid = key;
            final String nickName = jsonObject.optString("name");
            // Entries whose JSON has no name are skipped. A missing start reads as 0.
            if (TextUtils.isEmpty(nickName)) {
                continue;
            }
            int nameStart = jsonObject.optInt("start");
            spn.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showVerifyDialog(accid);
                }
            }, nameStart, nameStart + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void addBuddyLinks(String content, SpannableString spn) {
        Map<String, Object> localExt = message.getLocalExtension();
        if (localExt == null || localExt.isEmpty()) {
            return;
        }
        // Any other buddy value, or no buddy value at all, adds no link.
        String buddy = (String) localExt.get("buddy");
        if ("发送好友验证".equals(buddy)) {
            addVerifyLink(content, spn);
        } else if ("".equals(buddy)) {
            addAddFriendLink(content, spn);
        }
    }

    private void addAddFriendLink(String content, SpannableString spn) {
        final String addFriendText = "";
        // The span covers the last occurrence of the link text in the content. A click sends a
        // friend request without showing a dialog.
        final int addFriendTextStart = content.lastIndexOf(addFriendText);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                requestAddFriend();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spn.setSpan(span, addFriendTextStart, addFriendTextStart + addFriendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("unchecked")
    private void ensureFriendViewModel() {
        if (friendViewModel == null) {
            friendViewModel = getSessionAdapter().getSessionContext().viewModel.getViewModel(FriendBizViewModel.class);
        }
    }

    private void requestAddFriend() {
        ensureFriendViewModel();
        MessageFragmentVM ownerVm = getSessionAdapter().getSessionContext().viewModel;
        // The request goes to the session id, which is the peer in the one-to-one sessions that
        // show this link.
        LiveData<Boolean> result = FriendRequestHelper.sendFriendRequest(context, friendViewModel, message.getSessionId(), new FriendSourceInfo(1));

        result.observe(ownerVm, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
            }
        });
    }

    private void addVerifyLink(String content, SpannableString spn) {
        final String verifyMsg = "发送好友验证";
        // The last occurrence of the verify text becomes clickable, and its dialog targets the
        // session's peer.
        final int verifyMsgStart = content.lastIndexOf(verifyMsg);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showVerifyDialog(message.getSessionId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spn.setSpan(span, verifyMsgStart, verifyMsgStart + verifyMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showVerifyDialog(final String targetAccid) {
        // The dialog is prefilled with the my_prefix string followed by the user's own account id.
        // Whatever text the user confirms is what gets sent.
        String defaultAccid = getSessionAdapter().getSessionContext().accountHolder.getDefaultViewModel().getAccid();
        String defaultVerifyMessage = context.getString(R.string.my_prefix) + defaultAccid;
        EditDialog.createAndShow(context,
                context.getString(R.string.verify_buddy_title),
                context.getString(R.string.verify_buddy_desc),
                defaultVerifyMessage,
                null,
                context.getString(R.string.send), true, true, new EditDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String verifyMsg) {
                        sendFriendRequest(verifyMsg, targetAccid);
                    }
                });
    }

    private void sendFriendRequest(final String verifyMessage, final String targetAccid) {
        ensureFriendViewModel();
        MessageFragmentVM ownerVm = getSessionAdapter().getSessionContext().viewModel;
        // Unlike requestAddFriend, this sends the user's verify text to an explicit target
        // account. That target can be a team member reached from a name link.
        LiveData<Boolean> result = FriendRequestHelper.sendFriendRequestWithSource(context, friendViewModel, targetAccid, verifyMessage, null);
        result.observe(ownerVm, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
            }
        });
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}
