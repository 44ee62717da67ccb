/*
 * Renders an image message as a sized thumbnail inside a border, and opens the picture viewer on
 * tap. The thumbnail base class picks the path and calls loadImage, which sizes the views from the
 * image's bounds and then loads the file or a placeholder.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nim.uikit.common.util.image.ImageSizeCalculator;
import com.netease.nim.uikit.common.util.image.ImageSizeUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import im.yixin.util.sys.ScreenUtil;

import java.io.File;

/**
 * 图片消息显示界面
 */

public class MsgViewHolderPicture extends MsgViewHolderThumbBase {
    private View border;

    public MsgViewHolderPicture(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void initViews() {
        super.initViews();

        border = findView(R.id.border);
    }

    @Override
    protected void onItemClick() {
        WatchMessagePictureActivity.start(context, message);
    }

    @Override
    protected String resolvePath(String path) {
        return path;
    }

    @Override
    protected void loadImage(String path, boolean original, String extension) {
        // Bounds come from the local file when there is a path. Otherwise they come from the width
        // and height stored in the attachment. The original flag is not used here.
        int[] bounds = null;
        if (path != null) {
            bounds = ImageSizeUtil.getImageSize(new File(path));
        }

        if (bounds == null) {
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
        }

        // Scales those bounds against the 240 by 192 dp limits from getImageWidth and
        // getImageHeight.
        ImageSizeCalculator.ImageSize size = ImageSizeCalculator.calculate(bounds, getImageWidth(), getImageHeight());

        // Thumb and border get the same size, so the border matches the thumbnail.
        setLayoutSize(size.width, size.height, thumbView, border);
        if (path != null) {
            thumbView.loadImage(path, size.width, size.height, getPlaceholderResId(), extension);
        } else {
            thumbView.loadAsResource(R.drawable.nim_image_place_holder, getPlaceholderResId());
        }
    }

    public int getImageWidth() {
        return ScreenUtil.dip2px(240);
    }

    public int getImageHeight() {
        return ScreenUtil.dip2px(192);
    }
}
