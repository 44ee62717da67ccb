/*
 * Turns a failed peer-to-peer send into a local tip in the chat. showDeleteTip marks the message
 * failed, then looks up the peer's contact entry for a nickname. It saves one tip message whose
 * text and "buddy" extension depend on the error code. Only error codes 7103 and 7104 lead to a
 * tip; any other code, or a message outside a P2P session, is ignored.
 */
package com.netease.bima.appkit.util;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.R;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.app.AppProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示被删好友提示
 */

public class FriendDeleteTips {

    /**
     * Entry point after a send error. It returns at once for team or other session types, so group
     * messages never get this tip.
     */
    public static void showDeleteTip(LifecycleOwner activity, int error, IMMessage message, DefaultViewModel model) {
        if (message.getSessionType() != SessionTypeEnum.P2P) return;
        // 7104 and 7103 are the only codes handled here; observeDeleteTip later picks different
        // text for each of the two.
        if (error == 7103 || error == 7104) {
            markMessageFailed(message);
            observeDeleteTip(activity, message, error, model);
        }
    }

    /**
     * Sets the in-memory status to fail and then writes it through MsgService, so the stored
     * message shows as failed as well.
     */
    private static void markMessageFailed(IMMessage message) {
        message.setStatus(MsgStatusEnum.fail);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
    }

    /**
     * Public, so it can also be called directly. Any error value other than 7104 falls into the
     * 7103 branch, which uses the send_buddy_verify label and the peer_delete text.
     */
    public static void observeDeleteTip(LifecycleOwner activity, IMMessage message, int error,
                                        DefaultViewModel model) {
        // This observes LiveData; the observer is removed on the first change delivered, so one
        // tip is saved per call.
        final LiveData liveData = model.getBuddyRepository().observeContactEntry(message.getSessionId());
        liveData.observe(activity, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Removed before the tip is built, so a later contact update cannot add a second
                // tip for the same failure.
                liveData.removeObserver(this);
                sendDeleteTip((ContactEntry)o);
            }

            public void sendDeleteTip(@Nullable ContactEntry contactEntry) {
                // The nickname stays an empty string when the repository delivers null, so the tip
                // text is still formatted, just with a blank name.
                String nick = "";
                if (contactEntry != null) nick = contactEntry.getName();
                IMMessage localMessage = MessageBuilder.createTipMessage(message.getSessionId(),
                        message.getSessionType());

                Map<String, Object> localExtension = new HashMap<>();
                // The "buddy" local extension holds the localized action label that matches the
                // tip text.
                if (error == 7104) {
                    localExtension.put("buddy", AppProfile.getContext().getString(R.string.add_2_friend));
                    localMessage.setContent(AppProfile.getContext().getString(R.string.self_delete_send_message_add_tip, nick));
                } else {
                    localExtension.put("buddy", AppProfile.getContext().getString(R.string.send_buddy_verify));
                    localMessage.setContent(AppProfile.getContext().getString(R.string.peer_delete_send_message_add_tip, nick));
                }
                // The tip is created locally and never sent, so it is marked success outright
                // rather than going through a send state.
                localMessage.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                // With unread counting turned off, saving the tip does not raise the session's
                // unread badge.
                config.enableUnreadCount = false;
                localMessage.setConfig(config);
                localMessage.setLocalExtension(localExtension);
                // The second argument is the SDK's notify flag, passed as true for this tip.
                NIMClient.getService(MsgService.class).saveMessageToLocal(localMessage, true);
            }
        });
    }

}
