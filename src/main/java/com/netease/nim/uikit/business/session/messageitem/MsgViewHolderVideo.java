/*
 * Draws a video message row. The thumbnail view is sized from the attachment's width and height
 * within a 240 by 192 dp box. The given path is loaded into it, or a placeholder drawable when no
 * path is given. A tap opens WatchVideoActivity unmuted, with playback starting at once.
 */
package com.netease.nim.uikit.business.session.messageitem;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchVideoActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nim.uikit.common.util.image.ImageSizeCalculator;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import im.yixin.util.sys.ScreenUtil;

/**
 * A video message: its first frame (the thumbnail) with a play mark; a tap plays it.
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    public MsgViewHolderVideo(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void onItemClick() {
        WatchVideoActivity.start(context, message, false, true);
    }

    @Override
    protected String resolvePath(String path) {
        // The video file itself can't be drawn; its thumbnail comes with the thumb path.
        return null;
    }

    @Override
    protected void loadImage(String path, boolean original, String extension) {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        ImageSizeCalculator.ImageSize size = ImageSizeCalculator.calculate(
                new int[]{attachment.getWidth(), attachment.getHeight()}, ScreenUtil.dip2px(240), ScreenUtil.dip2px(192));
        setLayoutSize(size.width, size.height, thumbView);
        if (path != null) {
            thumbView.loadImage(path, size.width, size.height, getPlaceholderResId(), extension);
        } else {
            thumbView.loadAsResource(R.drawable.nim_image_place_holder, getPlaceholderResId());
        }
    }
}
