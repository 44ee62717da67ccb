/*
 * Renders a shared link as a card with a title, a description line and a rounded icon. Tapping it
 * hands the link URL to the app router. Views are looked up once in initViews and filled from the
 * share attachment on each bind.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.router.MainRouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.ShareAttachment;

import im.yixin.media.BMImageLoader;

/**
 * 分享类消息
 */

public class MsgViewHolderShare extends BaseMessageItem {

    protected TextView titleText;

    protected TextView descText;

    protected ImageView iconView;

    public MsgViewHolderShare(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_share;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.share_title);
        descText = (TextView) findView(R.id.share_des);
        iconView = (ImageView) findView(R.id.share_icon);
    }

    /**
     * Both directions use the same rounded background, so a shared card looks the same whether it
     * was sent or received.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_item_round_bg;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.nim_message_item_round_bg;
    }

    @Override
    protected void bindData() {
        ShareAttachment attachment = (ShareAttachment) this.message.getAttachment();
        titleText.setText(attachment.getTitle());
        // An empty description falls back to the URL, so a card without a description shows its
        // link on the second line.
        descText.setText(TextUtils.isEmpty(attachment.getDesc()) ? attachment.getUrl() : attachment.getDesc());
        BMImageLoader.displayRoundImage(iconView, attachment.getIcon(), null, R.drawable.share_default_img, 0);
    }
    
    @Override
    protected void onItemClick() {
        ShareAttachment attachment = (ShareAttachment) this.message.getAttachment();
        // The raw URL goes to the schema parser, whatever the description line showed.
        MainRouter.openSchemaParser(attachment.getUrl());
    }

}
