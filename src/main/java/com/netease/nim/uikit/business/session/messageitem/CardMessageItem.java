/*
 * Binds a shared contact card message. It shows the card's nickname and avatar from its
 * CardAttachment and draws no bubble background in either direction. A tap opens the card owner's
 * homepage with a source record that describes the session where the card was seen.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.list.adapter.MultiItemAdapter;
import com.netease.nimlib.sdk.msg.attachment.CardAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.media.BMImageLoader;

/**
 * 功能：发送或接收名片的布局 CardAttachment
 */

public class CardMessageItem extends BaseMessageItem {
    public ImageView avatarView;
    public TextView nicknameView;

    public CardMessageItem(MultiItemAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void initViews() {
        this.avatarView = (ImageView) itemView.findViewById(R.id.img_head);
        this.nicknameView = (TextView) itemView.findViewById(R.id.nickname);
    }

    @Override
    protected void bindData() {
        // The attachment must be a CardAttachment; any other type fails the cast.
        final CardAttachment attachment = (CardAttachment) message.getAttachment();
        nicknameView.setText(attachment.getNickName());
        BMImageLoader.displayAvatar58(this.avatarView, attachment.getAvatar());
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        CardAttachment attachment = (CardAttachment) message.getAttachment();
        FriendSourceInfo info = new FriendSourceInfo();
        // The source type is 2 with the session id for team chats, 3 for PA sessions and 1 for
        // P2P; other session types leave the type unset.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            info.setSourceType(2);
            info.setSourceDetail(message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.PA) {
            info.setSourceType(3);
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            info.setSourceType(1);
        }
        BimaRouter.MainRouter.openHomepage(attachment.getUid(), info);
    }
}
