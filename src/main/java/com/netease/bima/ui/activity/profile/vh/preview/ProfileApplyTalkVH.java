/*
 * Shows the remark from a friend-apply record in a profile list row and lets the viewer reply to
 * it through an edit dialog. Each bind stores the BuddyDetail in talkModel, shows or hides the row
 * and fills the text. The reply button, wired once in findViews, opens a dialog that reads
 * talkModel, logs stat events and hands non-empty text to the ReplyListener. A bind must come
 * before any reply tap, because the dialog reads talkModel without a null check.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.proto.model.profile.ApplyInfo;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.dialog.EditDialog;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ProfileApplyTalkVH extends BaseViewHolder {

    private final boolean isSelf;
    private final String friendId;

    @BindView(R.id.contact_info_container)
    public TextView applyTalkView;
    @BindView(R.id.reply)
    public TextView reply;
    private BuddyDetail talkModel;
    /**
     * May be null; a confirmed reply is then only logged and goes nowhere.
     */
    private ReplyListener replyListener;

    public ProfileApplyTalkVH(View itemView, boolean isSelf, String friendId, ReplyListener listener) {
        super(itemView);
        this.isSelf = isSelf;
        this.friendId = friendId;
        replyListener = listener;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog();
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindApplyTalk((BuddyDetail) object);
    }

    protected void bindApplyTalk(BuddyDetail profile) {
        talkModel = profile;

        // Visibility is worked out again on every bind, so a recycled holder does not keep the
        // previous profile's state.
        itemView.setVisibility(shouldShow(profile) ? View.VISIBLE : View.GONE);
        ApplyInfo applyInfo = profile.getApplyInfo();
        // A missing apply record clears the text to "" instead of leaving the previous holder's
        // remark.
        applyTalkView.setText(applyInfo != null ? applyInfo.getRemark() : "");
    }

    public void rebind(BuddyDetail profile) {
        bindApplyTalk(profile);
    }

    private boolean shouldShow(BuddyDetail profile) {
        // Shown only when all five hold: not starred, not the viewer's own page, not muted, an
        // apply record exists, and it is accepted.
        return !profile.isStarred() && !isSelf && !profile.isMuted() && profile.getApplyInfo() != null && profile.getApplyInfo().getAccepted();
    }

    private void showReplyDialog() {
        Map<String, String> map1 = new HashMap<String, String>();
        // String.valueOf turns a null remark into the text "null" here; only a missing apply
        // record gives "".
        map1.put("content", talkModel.getApplyInfo() != null ? String.valueOf(talkModel.getApplyInfo().getRemark()) : "");
        map1.put("frdid", friendId);
        StatTracker.trackEventWithMap("othpage_reply_clk", "other_hpage", map1);

        EditDialog.createAndShow(context, context.getString(R.string.reply), null, null, context.getString(R.string.cancel), context.getString(R.string.send), true, true, new EditDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String s) {
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("frdid", friendId);
                map1.put("content", s);
                StatTracker.trackEventWithMap("othpage_reply_send_clk", "other_hpage", map1);
                // The send event above is logged before this check, so empty submissions are
                // counted too; empty text only shows a toast and never reaches the listener.
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(context, R.string.nothing_send);
                } else if (replyListener != null) {
                    replyListener.onReplySent(itemView, s);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel path dismisses the dialog itself and logs its own event.
                dialog.dismiss();
                StatTracker.trackEventWithParams("othpage_reply_cancel_clk", "other_hpage");
            }
        });
    }

    public interface ReplyListener {
        void onReplySent(View view, String content);
    }
}
