/*
 * Renders a sticker message as an animated image and opens the sticker page on tap. A locally
 * stored sticker file is preferred over the remote URL. bindData first turns the attachment's name
 * into a file name with an extension, then asks StickerManager for its local path.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.StickerActivity;
import com.netease.nim.uikit.business.session.emoji.Sticker;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nim.uikit.common.util.file.FileTypeUtil;
import com.netease.nimlib.sdk.msg.attachment.StickerAttachment;

import im.yixin.media.BMImageLoader;

/**
 * 贴图消息
 */
public class MsgViewHolderSticker extends BaseMessageItem {
    protected ImageView stickerView;

    public MsgViewHolderSticker(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected void initViews() {
        stickerView = (ImageView) findView(R.id.sticker_view);
    }

    @Override
    protected void bindData() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();

        String catalog = attachment.getCategory();
        String chartlet = attachment.getChartlet();
        String chartletUrl = attachment.getChartletUrl();
        String type = attachment.getType();

        // A name that already has an extension is used unchanged. Otherwise the type becomes the
        // extension, with a leading dot added if missing, and an empty type means .gif. Example:
        // name abc with type png gives abc.png, type .png also gives abc.png, and an empty type
        // gives abc.gif.
        if (!FileTypeUtil.hasExtension(chartlet)) {
            String extension = type;
            if (TextUtils.isEmpty(extension)) {
                extension = ".gif"; //默认格式
            } else {
                if (!extension.startsWith(".")) {
                    extension = "." + extension;
                }
            }
            chartlet += extension;
        }
        String path = StickerManager.getInstance().getStickerPath(catalog, chartlet);

        // An empty path from StickerManager makes the image load from the attachment's URL
        // instead.
        final String source = TextUtils.isEmpty(path) ? chartletUrl : path;

        BMImageLoader.displayGif(stickerView, source, R.drawable.share_default_img, R.drawable.share_default_img);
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
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();

        // The page gets the raw name plus the URL and type, not the file name built with an
        // extension in bindData.
        Sticker sticker = new Sticker(attachment.getCategory(), attachment.getChartlet());
        sticker.setChartletUrl(attachment.getChartletUrl());
        sticker.setType(attachment.getType());

        StickerActivity.start(context, sticker);
    }
}
