/*
 * Shows the picture of the message passed in the "message" extra in one ImageView. When the
 * attachment has a local path, that file is shown at once. Otherwise the thumbnail is shown, or
 * the remote URL when there is no thumbnail, and a download of the attachment starts. When the
 * download succeeds and the screen is still open, the callback swaps in the local file.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.media.BMImageLoader;

/**
 * A picture message full screen: the original when it is on the phone, else the thumbnail while
 * the original is fetched. A tap closes it.
 */
public class WatchMessagePictureActivity extends BMActivity {

    private ImageView imageView;

    private IMMessage message;

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, WatchMessagePictureActivity.class);
        // The message travels as a Serializable extra, and onCreate reads it back under the same
        // key.
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        message = (IMMessage) getIntent().getSerializableExtra("message");
        imageView = findViewById(R.id.watch_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showPicture();
    }

    private void showPicture() {
        // The cast requires the message to carry a file attachment; a message of any other kind
        // fails here.
        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(attachment.getPath())) {
            BMImageLoader.displayImage(imageView, attachment.getPath());
            return;
        }
        BMImageLoader.displayImage(imageView, !TextUtils.isEmpty(attachment.getThumbPath()) ? attachment.getThumbPath() : attachment.getUrl());
        // On failure or exception nothing changes, so the thumbnail or URL image stays on screen.
        NIMClient.getService(MsgService.class).downloadAttachment(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The result can arrive after the user has closed the screen, so isFinishing stops
                // a load into a view that is going away. The path is checked again because it may
                // still be empty.
                if (!isFinishing() && !TextUtils.isEmpty(attachment.getPath())) {
                    BMImageLoader.displayImage(imageView, attachment.getPath());
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
