package com.netease.nim.uikit.common.ui.recyclerview.provider;

import com.netease.nim.uikit.business.session.messageitem.BaseMessageItem;
import com.netease.nim.uikit.business.session.messageitem.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Picks the row class of a message from the registered message item types.
 */
public class MessageViewProvider {

    public Class<? extends BaseMessageItem> getItemType(IMMessage message) {
        return MsgViewHolderFactory.getViewHolderType(message);
    }
}
