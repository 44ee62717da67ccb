/*
 * Full-screen player for a feed video, built on GLVideoActivity, that resumes from a cached
 * position and offers save and forward actions on long press. launch passes the local file URI
 * when the video is downloaded, or its remote URL otherwise, along with the Media itself. onCreate
 * reads that Media back and binds the long press at once for downloaded videos, or after the
 * download LiveData reports true. It also seeds and updates the PlaybackInfoCache entry keyed by
 * the video URL. Saving copies the local file into the public Movies folder and refreshes the
 * gallery. Forwarding remembers the file, opens a contact picker and builds a video message when
 * the picker returns OK.
 */
package com.netease.bima.timeline.video;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.timeline.PlaybackInfoCache;
import com.netease.bima.timeline.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.ene.toro.media.PlaybackInfo;
import im.yixin.media.imagepicker.ForwardMessageUtils;
import im.yixin.media.imagepicker.Utils;
import im.yixin.media.video.GLVideoActivity;
import im.yixin.media.video.YXVideoModel;
import im.yixin.util.AttachmentStore;
import im.yixin.util.ToastUtil;

import java.io.File;

public class FeedVideoActivity extends GLVideoActivity {
    private HomeViewModel viewModel;
    private Media video;
    private Context context;
    private PlaybackInfoCache playbackStore;
    private File pendingFile;

    /**
     * The Media travels as a Serializable extra that onCreate casts back, so this is the expected
     * way in.
     */
    public static void launch(Context context, Media video) {
        // The local file is preferred over the remote URL whenever the video is already
        // downloaded.
        Uri url = video.isDownloaded() ? Uri.fromFile(new File(video.getLocalPath())) : Uri.parse(video.getUrl());

        Intent intent = new Intent(context, FeedVideoActivity.class);
        intent.setData(url);
        intent.putExtra("duration", video.duration);
        intent.putExtra("loop", true);
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        viewModel = getDefaultViewModel().getHomeViewModel();
        // Requires the video extra added by launch; every later step dereferences it.
        video = (Media) getIntent().getSerializableExtra("video");

        if (video.isDownloaded()) {
            bindLongClick();
        } else {
            // Save and forward need a local file, so the long press is bound only once the
            // observer receives true; null or false leaves it unbound.
            viewModel.downloadMedia(video).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onPermissionChecked((Boolean) o);
                }

                public void onPermissionChecked(@Nullable Boolean allowed) {
                    if (allowed != null && allowed) {
                        bindLongClick();
                    }
                }
            });
        }

        playbackStore = PlaybackInfoCache.getInstance();
        // A position stored for this URL by an earlier open is applied to the model.
        PlaybackInfo info = playbackStore.get(video.url);
        if (info != null) {
            videoModel.setPlayCurrent((int) info.getResumePosition());
        }

        videoModel.addObserver(new YXVideoModel.ModelObserver() {
            @Override
            public void onModelChanged(YXVideoModel model) {
                // A current time of 0 is never stored, so it cannot overwrite a saved position;
                // stopping at 12000 ms stores PlaybackInfo(0, 12000), and the next open resumes
                // there.
                if (videoModel.getCurrentMs() != 0) {
                    PlaybackInfo info = new PlaybackInfo(0, videoModel.getCurrentMs());
                    playbackStore.put(video.url, info);
                }
            }
        });

        // Shows a close icon on the base class's back button.
        back.setImageResource(R.drawable.gl_icon_close);
    }

    private void bindLongClick() {
        placeholder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionSheet();
                return true;
            }
        });
    }

    protected void showActionSheet() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        // Item ids 1 and 2 are matched in handleItemClick below; the dialog is dismissed before
        // either action runs.
        dialog.addItem(1, getString(im.yixin.media.R.string.save_to_device));
        dialog.addItem(2, getString(im.yixin.media.R.string.send_to_friend));
        dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
            @Override
            public void onClick(View view, int position, ActionSheetDialog.ActionItem item) {
                handleItemClick(view, position, item);
            }

            public void handleItemClick(View view, int position, ActionSheetDialog.ActionItem item) {
                dialog.dismiss();
                switch (item.id) {
                    case 1:
                        saveToDevice();
                        break;
                    case 2:
                        forwardToFriend();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void saveToDevice() {
        String fileName = new File(video.getLocalPath()).getName();
        // Names without a dot get .mp4 appended, so a cached name abc123 is saved as abc123.mp4 in
        // the public Movies directory.
        if (!fileName.contains(".")) {
            fileName = fileName + ".mp4";
        }
        final String destPicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + fileName;

        // isCancel returns false, so the copy always runs to the end; on success the gallery is
        // told about the new file so it shows up there.
        AttachmentStore.copy(video.getLocalPath(), destPicPath, new AttachmentStore.Callback() {
            @Override
            public boolean isCancel() {
                return false;
            }

            @Override
            public void onSuccess() {
                ToastUtil.showToast(context, R.string.save_success);
                // 通知图库更新
                File file = new File(destPicPath);
                Utils.galleryAddPic(context, file);
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(context, R.string.save_failed);
            }
        });
    }

    private void forwardToFriend() {
        // pendingFile is read when the picker returns, so it is set before the picker starts;
        // request code 1 ties the result to this action.
        pendingFile = new File(video.getLocalPath());
        this.startActivityForResult(PickBizIntents.intentForward(this, im.yixin.media.R.string.forward_to), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with request code 1 are handled; the message is built for each chosen
        // session from pendingFile and the video's duration, size and name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // send to friend
                    ForwardMessageUtils.onForwardContactSelected(this, data, new ForwardMessageUtils.MessageBuilder() {
                        @Override
                        public IMMessage buildMessage(String sessionId, SessionTypeEnum sessionType) {
                            return MessageBuilder.createVideoMessage(
                                    sessionId,
                                    sessionType,
                                    pendingFile,
                                    video.getDuration(),
                                    video.getWidth(),
                                    video.getHeight(),
                                    video.getName());
                        }
                    });
                    break;
            }
        }
    }
}
