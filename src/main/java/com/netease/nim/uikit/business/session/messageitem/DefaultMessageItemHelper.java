/*
 * Normal-mode helper that adds nothing to MessageItemHelper; BaseMessageItem chooses it when the
 * adapter reports normal mode.
 */
package com.netease.nim.uikit.business.session.messageitem;

import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;

/**
 * 功能：聊天界面中消息绑定辅助类，主要处理Adapter中MessageItem相关内容
 */

public class DefaultMessageItemHelper extends MessageItemHelper {

    public DefaultMessageItemHelper(BaseItemAdapter adater) {
        super(adater);
    }
}
