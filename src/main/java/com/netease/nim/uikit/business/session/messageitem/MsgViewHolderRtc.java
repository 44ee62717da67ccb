/*
 * Renders an audio or video call record as a label with a summary and an icon, and starts a new
 * call in the same session on tap. Direction decides the look: outgoing calls put the icon on the
 * right with white text, and incoming ones put it on the left with dark text.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.widget.TextView;

import com.netease.bima.voip.activity.VoipActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.RtcCallTextHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;

/**
 * 音视频通话消息
 */
public class MsgViewHolderRtc extends BaseMessageItem {

    protected TextView label;

    public MsgViewHolderRtc(MsgAdapter adapter) {
        super(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_rtc;
    }

    @Override
    protected void initViews() {
        label = (TextView) itemView.findViewById(R.id.message_item_rtc_label);

    }

    @Override
    protected void bindData() {
        RtcAttachment attachment = (RtcAttachment) message.getAttachment();
        // Outgoing messages count as the caller's. The summary text, icon side and text colour all
        // follow from this.
        boolean isCaller = !isIncoming();

        String content = RtcCallTextHelper.getCallSummary(isCaller, attachment);
        label.setText(content);

        int leftDrawable = 0;
        if (!isCaller) {
            // Any call type other than audio is treated as video. Example: an incoming video call
            // gets the called-video icon on the left, nothing on the right, and the dark colour.
            if (attachment.getCallType() == RtcCallType.audio.getValue()) {
                // 音频
                leftDrawable = R.drawable.nim_message_called_audio_icon;
            } else {
                // 视频
                leftDrawable = R.drawable.nim_message_called_video_icon;
            }
        }
        // The right slot holds the caller icon only for outgoing calls. Passing 0 clears any
        // drawable left in a slot by a recycled holder's earlier bind.
        label.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, isCaller ? attachment.getCallType() == RtcCallType.audio.getValue() ? R.drawable.nim_message_caller_audio_icon : R.drawable.nim_message_caller_video_icon : 0, 0);
        label.setTextColor(label.getContext().getResources().getColor(isCaller ? R.color.white : R.color.color_222222));

    }

    @Override
    protected boolean isMiddleItem() {
        return false;
    }

    @Override
    protected void onItemClick() {

        RtcAttachment attachment = ((RtcAttachment) message.getAttachment());
        // The new call reuses the call type of the recorded call.
        VoipActivity.startCall(label.getContext(), message.getSessionId(), 0, attachment.getCallType());
    }

    @Override
    protected boolean isShowStatus() {
        return true;
    }
}
