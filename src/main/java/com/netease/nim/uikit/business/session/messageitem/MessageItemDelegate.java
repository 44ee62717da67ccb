/*
 * Shared row work that BaseMessageItem hands off so normal and multi-select modes can differ: view
 * lookup, time, status, selection, avatar, nickname, clicks and content placement.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageItemDelegate {

    /**
     * 查找ViewId并加载内容布局
     */
    void bindViews(View view, int layout);

    /**
     * 消息时间显示
     */
    void updateTime(IMMessage message);

    /**
     * 消息发送失败/发送中
     */
    void updateStatus(IMMessage message);

    // 选中状态
    void updateSelectedState(IMMessage message);

    /**
     * 显示头像
     */
    void updateAvatar(IMMessage item, boolean hideAvatar, boolean needShowAvatar);

    /**
     * 点击事件监听
     */
    void setClickListeners(View view, IMMessage item, View.OnClickListener onClick);

    /**
     * 长按事件响应处理
     */
    void setLongClickListeners(View view, IMMessage item, View.OnLongClickListener longClickListener);

    /**
     * 内容长按处理，已处理则返回true
     */
    boolean onContentLongClick(View view, IMMessage message);

    //显示昵称
    void updateNickname(IMMessage item, boolean showNickname);

    /**
     * hideAvatar selects the centred layout, and the left and right resources are the incoming and
     * outgoing backgrounds. In MessageItemHelper, showXfer reaches the content frame only for
     * outgoing rows.
     */
    void setContentLayout(View view, IMMessage message, boolean hideAvatar, int background_left, int background_right, boolean showXfer);
}
