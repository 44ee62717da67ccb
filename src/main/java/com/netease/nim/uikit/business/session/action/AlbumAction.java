/*
 * Sends images and videos chosen from the album to the current session. execute opens the picker
 * with code 0x02 packed by makeRequestCode. onActivityResult routes that code to
 * handleImagePickResult, which turns each picked item into a video or image message and sends them
 * one after another.
 */
package com.netease.nim.uikit.business.session.action;

import android.app.Activity;
import android.content.Intent;

import com.netease.bima.media.MediaItem;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.util.ToastUtil;
import im.yixin.util.md5.MD5;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片支持
 */
public class AlbumAction extends BaseAction {
    public AlbumAction() {
        super(R.drawable.nim_message_plus_album_selector, R.string.input_panel_album);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the low code 0x02 that execute passes to makeRequestCode.
            case 0x02:
                handleImagePickResult(resultCode, data);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick() {
        // super.onClick runs performAction before the click is tracked.
        super.onClick();
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_album_clk", "p2p");
        } else {
            StatTracker.trackEventWithParams("group_more_album_clk", "group");
        }
    }
    @Override
    protected void execute() {
        // Allows up to 9 items, mixing images and videos, with video length capped at 5 * 60 =
        // 300.
        ImagePickerOption option = DefaultImagePickerOption.getInstance()
                .setCrop(true)
                .setPickType(ImagePickerOption.PickType.All)
                .setMultiMode(true)
                .setSelectMax(9)
                .setMixMode(true)
                .setMaxVideoDuration(5 * 60);
        ImagePickerLauncher.selectImage(getActivity(), makeRequestCode(0x02), option);
    }

    private void handleImagePickResult(int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled here, not only RESULT_OK.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (data == null) {
                ToastUtil.showLongToast(getActivity(), getActivity().getString(R.string.picker_image_error));
                return;
            }

            ArrayList<MediaItem> items = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");
            boolean isOriginal = data.getBooleanExtra("isOrigin", false);

            // A missing list counts as empty and shows the same error as a missing intent.
            int size = items == null ? 0 : items.size();
            if (size == 0) {
                ToastUtil.showLongToast(getActivity(), getActivity().getString(R.string.picker_image_error));
            } else {
                IMMessage message;
                File file;
                for (int i = 0; i < size; i++) {
                    MediaItem item = items.get(i);
                    file = new File(item.getPath());
                    if (item.isVideo()) {
                        // The video duration is taken from getOffset, and the message carries an
                        // MD5 of the file.
                        long duration = item.getOffset();
                        int height = item.getHeight();
                        int width = item.getWidth();
                        message = MessageBuilder.createVideoMessage(getSessionId(), getSessionType(), file, duration, width, height, MD5.getFileMD5(item.getPath()));
                    } else {
                        // Unless the original was requested, images above 518400 pixels are
                        // compressed: 1080 x 1920 = 2073600 is compressed, while 600 x 800 =
                        // 480000 is sent as is. A null result from compress keeps the original
                        // file.
                        if (!isOriginal) {
                            int[] size2 = com.netease.nim.uikit.common.util.image.ImageSizeUtil.getSize(file);
                            if (size2[0] * size2[1] > 518400) {
                                File compressed = com.netease.nim.uikit.common.util.image.ImageCompressor.compress(file, item.getMimeType());
                                if (compressed != null) {
                                    file = compressed;
                                }
                            }
                        }
                        message = MessageBuilder.createImageMessage(getSessionId(), getSessionType(), file, file.getName());
                    }
                    // Each item becomes its own message, sent in the order the picker returned.
                    sendMessage(message);
                }

                // The send is tracked once per batch, not once per item.
                if (getSessionType() == SessionTypeEnum.P2P) {
                    StatTracker.trackEventWithParams("p2p_more_picsend_clk", "p2p");
                } else {
                    StatTracker.trackEventWithParams("group_more_picture_send", "group");
                }
            }
        }
    }
}
