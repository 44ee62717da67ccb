/*
 * Captures a photo or video with CaptureActivity and sends it to the current session. execute
 * starts the capture with code 1 through makeRequestCode. onActivityResult handles that code only
 * with RESULT_OK and builds one image or video message from the first returned item.
 */
package com.netease.nim.uikit.business.session.action;

import android.app.Activity;
import android.content.Intent;

import com.netease.bima.camera.CaptureActivity;
import com.netease.bima.media.MediaItem;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.ToastUtil;
import im.yixin.util.md5.MD5;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照
 */

public class CameraAction extends BaseAction {
    public CameraAction() {
        super(R.drawable.nim_message_plus_take_selector, R.string.input_panel_take);
    }

    @Override
    protected void execute() {
        CaptureActivity.start(getActivity(), makeRequestCode(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures end silently, because only RESULT_OK reaches
        // handleTakeResult.
        switch (requestCode) {
            case 0x01:
                if (resultCode == Activity.RESULT_OK) {
                    handleTakeResult(data);
                }
                break;
            default:
                break;
        }
    }

    private void handleTakeResult(Intent data) {
        if (data == null) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.take_fail));
            return;
        }

        // Uses the same result key as the album picker. A missing list is treated as empty and
        // reported as a failed capture.
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");

        int size = items == null ? 0 : items.size();
        if (size == 0) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.take_fail));
        } else {
            File imageFile;
            IMMessage message;
            // Only the first item is sent, even if the list holds more than one.
            MediaItem mediaItem = items.get(0);
            imageFile = new File(mediaItem.getPath());
            if (mediaItem.isVideo()) {
                // The video duration comes from getOffset, and the message carries an MD5 of the
                // file.
                long duration = mediaItem.getOffset();
                int height = mediaItem.getHeight();
                int width = mediaItem.getWidth();
                message = MessageBuilder.createVideoMessage(getSessionId(), getSessionType(), imageFile, duration, width, height, MD5.getFileMD5(mediaItem.getPath()));
            } else {
                // Images are sent as captured, with no compression step.
                message = MessageBuilder.createImageMessage(getSessionId(), getSessionType(), imageFile, imageFile.getName());
            }
            sendMessage(message);

            // The send is tracked once, with separate events for P2P and group sessions.
            if (getSessionType() == SessionTypeEnum.P2P) {
                StatTracker.trackEventWithParams("p2p_more_shotsend_clk", "p2p");
            } else {
                StatTracker.trackEventWithParams("group_more_send_clk", "group");
            }
        }
    }

    @Override
    public void onClick() {
        // performAction runs inside super.onClick before the click is tracked.
        super.onClick();
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_camera_clk", "p2p");
        } else {
            StatTracker.trackEventWithParams("group_more_camera_clk", "group");
        }
    }
}
