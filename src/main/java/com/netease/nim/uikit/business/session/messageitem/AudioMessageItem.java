/*
 * Binds a voice message row: it sizes the bubble from the clip length, shows the duration in
 * seconds, an unread dot, a send or transfer spinner and a resend alert, and runs a frame
 * animation while the clip plays. bindData first applies the direction-specific layout, which
 * installs the animation-list background that the play-state step then starts or stops. Playback
 * goes through the shared AudioPlayerManager. A tap starts it with playbackListener, whose
 * callbacks touch this row only when the message uuid matches the one tagged onto durationText
 * during binding.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.audio.AudioPlayerManager;
import com.netease.nim.uikit.common.media.audio.BaseAudioControl;
import com.netease.nim.uikit.common.media.audio.Playable;
import com.netease.nim.uikit.common.ui.list.adapter.MultiItemAdapter;
import com.netease.nim.uikit.common.util.media.DurationUtil;
import com.netease.nim.uikit.common.widget.MessageFrameLayout;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

public class AudioMessageItem extends BaseMessageItem {
    /**
     * Shared player instance fetched in initViews; also used to tell whether this row's message is
     * the one playing.
     */
    private AudioPlayerManager audioPlayer; // 音频播放器

    // 语音条目
    private TextView durationText;
    /**
     * Inner bubble frame: its width follows the clip length, and updateLayoutByDirection gives it
     * the direction's bubble background.
     */
    private MessageFrameLayout container;
    private View unreadIndicator;
    private ImageView playingAnimation;


    public AudioMessageItem(MultiItemAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void initViews() {
        // 绑定控件
        durationText = (TextView) findView(R.id.message_item_audio_duration);
        container = (MessageFrameLayout) findView(R.id.message_item_audio_container);
        unreadIndicator = findView(R.id.message_item_audio_unread_indicator);
        playingAnimation = (ImageView) findView(R.id.message_item_audio_playing_animation);

        // Cleared on every bind; updateLayoutByDirection installs the left or right animation list
        // once the direction is known.
        playingAnimation.setBackgroundResource(0);

        // 语音播放器
        audioPlayer = AudioPlayerManager.getInstance();
    }

    @Override
    protected void bindData() {
        // Layout goes first because it sets the animation-list background that updatePlayState
        // starts or stops; with the background cleared in initViews, the reverse order would leave
        // startPlayAnimation nothing to start.
        updateLayoutByDirection();
        updateDownloadState();
        updateStatusViews();
        updatePlayState();
    }

    /**
     * Zero keeps the outer content frame without a bubble; updateLayoutByDirection puts the base
     * class's bubble drawable on the inner container instead.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    private void updateDownloadState() {
        // Requests the attachment when its status is transferred or def; downloadAttachment then
        // proceeds only for file attachments.
        if (message.getAttachStatus() == AttachStatusEnum.transferred
                || message.getAttachStatus() == AttachStatusEnum.def) {
            downloadAttachment();
        }
    }

    @Override
    protected void onItemClick() {
        if (audioPlayer != null) {
            // 收到的语音未下载完成时不播放
            if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
                return;
            } else {
                // Hides the dot right away for an unread message; the message status itself is not
                // changed here.
                if (message.getStatus() != MsgStatusEnum.read) {
                    unreadIndicator.setVisibility(View.GONE);
                }
                // Reinstalls the animation-list drawable in place of the still frame that
                // stopPlayAnimation set, so the ready callback has an animation to start.
                resetPlayAnimation();
                // Passes 500L as the delay along with this row's listener, so the callbacks below
                // drive this row.
                audioPlayer.startPlayAudioDelay(500L, message, playbackListener);
                // Auto-play of the following clips is on unless UiConfig disables it; the adapter
                // and message give the player its starting point.
                audioPlayer.setPlayNext(!UiConfig.getInstance().disableAutoPlayNextAudio, uiAdapter, message);
            }
        } else {
            ToastUtil.showToast(context, context.getString(R.string.audio_play_fail));
        }
    }

    /**
     * Per-item listener; each callback first checks isSameUuid, so a row now showing another
     * message ignores events from the clip it showed before.
     */
    private BaseAudioControl.AudioControlListener playbackListener = new BaseAudioControl.AudioControlListener() {

        @Override
        public void updatePlayingProgress(Playable player, long curPosition) {
            if (isSameUuid(message.getUuid())) {
                // Shows the time remaining: with a duration of 10000 and a position of 3000, 7000
                // is passed on and formatted by setDurationText; positions past the duration are
                // ignored.
                if (curPosition <= player.getDuration()) {
                    setDurationText(player.getDuration() - curPosition);
                }
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onAudioControllerReady(Playable player) {
            if (isSameUuid(message.getUuid())) {
                startPlayAnimation();

                // Tells the message list panel, reached through the adapter's container view
                // model, that playback has started.
                getMessageAdapter().getContainer().viewModel.getMessageListPanel().onAudioPlayStart();
            }
        }

        @Override
        public void onEndPlay(Playable player) {
            if (isSameUuid(message.getUuid())) {
                // Restores the full length once playback ends.
                setDurationText(player.getDuration());
                stopPlayAnimation();
            }
        }
    };

    /**
     * ***************************** 根据消息方向 (收/发) 设置界面 ****************
     */

    private void updateLayoutByDirection() {
        // Incoming rows get the icon on the left, the text on the right, black text and the left
        // bubble; outgoing rows mirror this with white text and Xfermode on, and never show the
        // unread dot.
        if (isIncoming()) {
            setViewGravity(playingAnimation, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setViewGravity(durationText, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            container.setNeedXfermode(false);
            // super is needed because this class's own override returns 0; the real bubble
            // drawable comes from the base class.
            container.setBackgroundResource(super.getLeftBackgroundRes());
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationText.setTextColor(Color.BLACK);
        } else {
            setViewGravity(playingAnimation, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setViewGravity(durationText, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            unreadIndicator.setVisibility(View.GONE);

            container.setNeedXfermode(true);
            // 重新设置背景图片
            container.setBackgroundResource(super.getRightBackgroundRes());
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationText.setTextColor(Color.WHITE);
        }
    }

    /**
     * ***************************** 状态：重发提示、发送进度、未读标记更新  *******************************
     */
    private void updateStatusViews() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();

        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();

        // alert button
        // 发送失败或上传失败都需要显示重发按钮
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                getMessageHelper().getAlertView().setVisibility(View.VISIBLE);// 重发按钮
            } else {
                getMessageHelper().getAlertView().setVisibility(View.GONE);
            }
        }

        // progress bar
        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            getMessageHelper().getProgressBar().setVisibility(View.VISIBLE); // 转圈圈
        } else {
            getMessageHelper().getProgressBar().setVisibility(View.GONE);
        }

        // unread indicator，仅在未隐藏未读标记、收到的语音已下载且未读时显示
        if (!UiConfig.getInstance().hideAudioUnreadIndicator && isIncoming() && attachStatus == AttachStatusEnum.transferred
                && status != MsgStatusEnum.read) {
            unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            unreadIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * ****************************** 语音状态：播放  *******************************
     */
    private void updatePlayState() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long duration = attachment.getDuration();

        // 设置语音条长度和语音时长
        setBubbleWidth(duration);
        // isSameUuid compares the playback callbacks against this tag.
        durationText.setTag(message.getUuid());

        // For the playing message, rebinding reattaches this listener and resumes the animation so
        // progress keeps reaching the row.
        if (isCurrentMessage(audioPlayer, message)) {
            audioPlayer.setPlayListener(playbackListener);
            startPlayAnimation();
        } else {
            // 当前监听属于本条目时解除
            if (audioPlayer.getPlayListener() != null && audioPlayer.getPlayListener().equals(playbackListener)) {
                audioPlayer.setPlayListener(null);
            }

            setDurationText(duration);
            stopPlayAnimation();
        }
    }

    private void setBubbleWidth(long duration) {
        // 语音长度
        int maxWidth = UiConfig.getInstance().audioMessageMaxWidth;

        // 根据语音时长设置语音条的长度
        int bubbleWidth = calcBubbleWidth(DurationUtil.toSeconds(duration), maxWidth);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Written into the existing params and set back so the container lays out again at the new
        // width.
        params.width = bubbleWidth; // 设置bubble长度
        container.setLayoutParams(params);
    }

    /**
     * Here duration is the second count from setBubbleWidth. Width is 66 dip plus 1.45 dip per
     * second: a 10 s clip gives 66 + 14.5 = 80.5 dip, which ScreenUtil.dip2px converts to pixels.
     */
    private int calcBubbleWidth(long duration, int maxWidth) {
        return ScreenUtil.dip2px(66.0F + duration * 1.45F);
    }

    // 设置语音条时长
    private void setDurationText(long duration) {
        long durationS = DurationUtil.toSeconds(duration);
        // A negative second count shows as empty text; otherwise the seconds get a trailing double
        // quote, so 7 is shown as 7 followed by a double quote.
        if (durationS >= 0) {
            durationText.setText(durationS + "\"");
        } else {
            durationText.setText("");
        }
    }

    protected boolean isCurrentMessage(AudioPlayerManager player, IMMessage message) {
        // Uses isTheSame on the player's current message; false when nothing is playing.
        return player.getPlayingMessage() != null && player.getPlayingMessage().isTheSame(message);
    }

    // 播放动画
    private void startPlayAnimation() {
        // Does nothing unless the background is an AnimationDrawable, which holds only after an
        // animation list has been installed.
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingAnimation.getBackground()).start();
        }
    }

    // 停止动画
    private void stopPlayAnimation() {
        // After stopping, swaps in the direction's still-frame drawable.
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingAnimation.getBackground()).stop();

            // 设置最后一张图片
            setStoppedAnimationFrame();
        }
    }

    // 重设播放动画
    private void resetPlayAnimation() {
        if (isIncoming()) {
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        }
    }

    // 设置动画停止后的图片
    private void setStoppedAnimationFrame() {
        if (isIncoming()) {
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);   // 设置为最后的静止状态
        } else {
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }
    }

    // 是否是相同消息
    private boolean isSameUuid(String uuid) {
        String messageUuid = durationText.getTag().toString();
        // True only for a non-empty uuid equal to the tag set in updatePlayState.
        return (!TextUtils.isEmpty(uuid) && uuid.equals(messageUuid));
    }
}
