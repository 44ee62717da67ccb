package com.netease.nim.uikit.business.recent.helper;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

/**
 * Mentions (@) in team messages.
 */
public class AitHelper {

    /**
     * Whether the message is pushed to this account even where the team is muted: its push option
     * forces the push to everyone (no list) or to a list holding this account.
     */
    public static boolean isForcePushToMe(IMMessage message) {
        MemberPushOption option = message.getMemberPushOption();
        if (option == null || !option.isForcePush()) {
            return false;
        }
        return option.getForcePushList() == null || option.getForcePushList().contains(CurrentAccount.getAccount());
    }
}
