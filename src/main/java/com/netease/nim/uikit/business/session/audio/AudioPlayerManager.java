/*
 * A single app-wide player for voice messages, built on BaseAudioControl. A delayed start stores
 * the clip and its listener in the pending fields and posts pendingStart on the base handler. When
 * it runs, it starts the clip and marks it read if the start succeeded; stop cancels that post.
 * When a clip ends with play-next enabled, the adapter's list is searched for the next matching
 * voice message after the one just played. That message is queued 500 ms later with the base
 * class's listener.
 */
package com.netease.nim.uikit.business.session.audio;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.common.media.audio.BaseAudioControl;
import com.netease.nim.uikit.common.media.audio.Playable;
import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Plays voice messages of the open chat. A played incoming clip is marked read; with play-next
 * on, the next unread incoming clip of the list follows.
 */
public class AudioPlayerManager extends BaseAudioControl<AudioPlayerManager.AudioMessagePlayable> {

    /**
     * Created lazily under the class lock; the constructor takes its context from CurrentAccount.
     */
    private static AudioPlayerManager instance;

    private boolean playNext;

    private BaseItemAdapter adapter;

    /**
     * Reads pending and clears it before starting, so a run with nothing pending, such as one
     * after stop, does nothing.
     */
    private final Runnable pendingStart = new Runnable() {
        @Override
        public void run() {
            if (pending != null) {
                AudioMessagePlayable playable = pending;
                pending = null;
                // Only a clip that actually started is marked read.
                if (startAudio(playable, pendingListener)) {
                    markRead(playable.getMessage());
                }
            }
        }
    };

    private AudioMessagePlayable pending;

    private AudioControlListener pendingListener;

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    private AudioPlayerManager() {
        super(CurrentAccount.getContext());
    }

    public IMMessage getPlayingMessage() {
        return currentPlayable != null ? currentPlayable.getMessage() : null;
    }

    /**
     * Plays the message after the delay; a second call before then replaces the first.
     */
    public void startPlayAudioDelay(long delayMillis, IMMessage message, AudioControlListener listener) {
        handler.removeCallbacks(pendingStart);
        pending = new AudioMessagePlayable(message);
        pendingListener = listener;
        handler.postDelayed(pendingStart, delayMillis);
    }

    /**
     * Play-next reads the adapter's data only when a clip ends, so this adapter must still hold
     * the list at that point.
     */
    public void setPlayNext(boolean playNext, BaseItemAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    public void stop() {
        // Also cancels a start that is still waiting in the handler, so a queued clip never begins
        // after stop.
        handler.removeCallbacks(pendingStart);
        pending = null;
        super.stop();
    }

    @Override
    protected void onPlayEnded(AudioMessagePlayable playable) {
        if (!playNext || adapter == null || playable == null) {
            return;
        }
        IMMessage next = findNextUnread(adapter.getData(), playable.getMessage());
        if (next != null) {
            startPlayAudioDelay(500L, next, audioControlListener);
        }
    }

    /**
     * Walks the list once; the flag turns on at the played message, so only later items are
     * tested. Example: for [A played, B outgoing voice, C incoming text, D incoming downloaded
     * unread voice], the result is D; if D were read, the result is null. Items that aren't
     * messages are skipped.
     */
    private static IMMessage findNextUnread(List<?> items, IMMessage played) {
        boolean after = false;
        for (Object item : items) {
            if (!(item instanceof IMMessage)) {
                continue;
            }
            IMMessage message = (IMMessage) item;
            if (after && message.getAttachment() instanceof AudioAttachment
                    && message.getDirect() == MsgDirectionEnum.In
                    && message.getAttachStatus() == AttachStatusEnum.transferred
                    && message.getStatus() != MsgStatusEnum.read) {
                return message;
            }
            // The match is checked after the test, so the played message itself is never returned.
            if (message.isTheSame(played)) {
                after = true;
            }
        }
        return null;
    }

    private static void markRead(IMMessage message) {
        // Outgoing and already-read messages are left alone. The status is set on the object and
        // then saved through MsgService.
        if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
            message.setStatus(MsgStatusEnum.read);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        }
    }

    public static class AudioMessagePlayable implements Playable {
        private final IMMessage message;

        public AudioMessagePlayable(IMMessage message) {
            this.message = message;
        }

        public IMMessage getMessage() {
            return message;
        }

        @Override
        public long getDuration() {
            // Both getters require an audio attachment.
            return ((AudioAttachment) message.getAttachment()).getDuration();
        }

        @Override
        public String getPath() {
            return ((AudioAttachment) message.getAttachment()).getPath();
        }
    }
}
