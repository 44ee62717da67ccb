/*
 * Plays a video message in a VideoView with standard media controls. The message, a mute flag and
 * an auto-play flag come in as intent extras. Once the player is prepared, the volume is zeroed
 * when muted and playback starts when auto-play is on. A local file is played directly; otherwise
 * the attachment is downloaded and the path is set when it arrives. Playback pauses whenever the
 * screen pauses.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plays a video message, fetching its file first when it is not on the phone; optionally muted.
 */
public class WatchVideoActivity extends BMActivity {

    private VideoView videoView;

    private boolean mute;

    private boolean autoPlay;

    public static void start(Context context, IMMessage message, boolean mute, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setClass(context, WatchVideoActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("mute", mute);
        intent.putExtra("auto_play", autoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_video_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        mute = getIntent().getBooleanExtra("mute", false);
        // Defaults are no mute and auto-play on, so a caller that leaves out the extras gets sound
        // and immediate playback.
        autoPlay = getIntent().getBooleanExtra("auto_play", true);
        videoView = findViewById(R.id.watch_video_view);
        videoView.setMediaController(new MediaController(this));
        // The listener is set before any path, so it is already in place when preparation
        // finishes, whichever branch below supplies the file.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mute) {
                    // Both channels at 0 silence the track while the controls keep working.
                    player.setVolume(0f, 0f);
                }
                if (autoPlay) {
                    player.start();
                }
            }
        });

        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(attachment.getPath())) {
            videoView.setVideoPath(attachment.getPath());
        } else {
            // The path is set only after the file arrives. A failure leaves the view empty.
            NIMClient.getService(MsgService.class).downloadAttachment(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // This guards against setting a path after the user has left, and against a
                    // path that is still empty.
                    if (!isFinishing() && !TextUtils.isEmpty(attachment.getPath())) {
                        videoView.setVideoPath(attachment.getPath());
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

    @Override
    protected void onPause() {
        super.onPause();
        // This stops playback from running on while another screen covers this one.
        videoView.pause();
    }
}
