/*
 * Shared base for items that show a file attachment as a thumbnail with a round progress bar.
 * bindData picks the best local source, trying the thumbnail first and then the full file passed
 * through resolvePath, and hands it to the subclass's loadImage. With neither, it shows a
 * placeholder and may start a download. updateProgressState then sets the alert and progress views
 * from the message and attachment status.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.text.TextUtils;
import android.view.View;

import com.netease.bima.widget.RoundProgressBar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * 缩略图基类
 */

public abstract class MsgViewHolderThumbBase extends BaseMessageItem {

    protected MsgThumbImageView thumbView;

    protected RoundProgressBar progressBar;

    public MsgViewHolderThumbBase(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void initViews() {
        thumbView = (MsgThumbImageView) findView(R.id.message_item_thumb_thumbnail);
        progressBar = (RoundProgressBar) findView(R.id.message_item_thumb_progress);
    }

    @Override
    protected void bindData() {

        FileAttachment attachment = (FileAttachment) message.getAttachment();

        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();

        // The original flag tells loadImage whether the path points at the full file rather than a
        // thumbnail.
        if (!TextUtils.isEmpty(thumbPath)) {
            loadImage(thumbPath, false, attachment.getExtension());
        } else if (!TextUtils.isEmpty(path)) {
            loadImage(resolvePath(path), true, attachment.getExtension());
        } else {
            loadImage(null, false, attachment.getExtension());

            // A download starts only in the transferred or default attach state, so rebinding does
            // not restart a transfer that is running or has failed.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadAttachment();
            }
        }
        updateProgressState();
    }

    protected void updateProgressState() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();

        // The alert is changed only while no local file exists. It shows when either the
        // attachment transfer or the message itself failed.
        if (TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.fail
                    || message.getStatus() == MsgStatusEnum.fail) {
                getMessageHelper().getAlertView().setVisibility(View.VISIBLE);
            } else {
                getMessageHelper().getAlertView().setVisibility(View.GONE);
            }
        }

        // Progress shows while the message is sending, or while an incoming attachment is
        // downloading.
        if (message.getStatus() == MsgStatusEnum.sending ||
                (isIncoming() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress is the adapter's fraction times 100, truncated, and 0 is raised to 1 so a
            // running bar is never empty. Example: 0.004 gives 0, which is shown as 1; 0.375 gives
            // 37.
            int progress = (int) (getSessionAdapter().getProgress(message) * 100);
            if (progress == 0) {
                progress = 1;
            }
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected int getPlaceholderResId() {
        return R.drawable.nim_message_item_round_bg;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    protected abstract String resolvePath(String path);

    protected abstract void loadImage(String path, boolean original, String extension);
}
