/*
 * Wraps one MediaPlayer at a time for Playable clips, choosing the stream from the speaker flag
 * and routing audio through AudioManager. startAudio stops any current clip, prepares the new file
 * synchronously and starts it; a main-thread task then reports the position to the listener every
 * 500 ms until release removes it. When a clip ends naturally or through stop, the player and
 * current clip are cleared before onEndPlay is called, and a natural end also calls onPlayEnded.
 */
package com.netease.nim.uikit.common.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one clip at a time with the platform player, through the loudspeaker or the earpiece, and
 * reports readiness, progress (every half second) and the end to one listener.
 */
public class BaseAudioControl<T extends Playable> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected final Context context;

    /**
     * Bound to the main looper, so progress reports reach the listener on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected AudioControlListener audioControlListener;

    protected T currentPlayable;

    private MediaPlayer player;

    /**
     * Chooses the stream of the next clip started: music for the loudspeaker, voice call for the
     * earpiece.
     */
    private boolean speakerOn = true;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting itself once release clears the player or the clip.
            if (player != null && currentPlayable != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(currentPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public BaseAudioControl(Context context) {
        this.context = context;
    }

    public void setPlayListener(AudioControlListener listener) {
        this.audioControlListener = listener;
    }

    public AudioControlListener getPlayListener() {
        return audioControlListener;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The routing changes at once, but a clip already playing keeps the stream type it was
            // started with.
            audioManager.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    public boolean isPlaying() {
        // True from a successful start until stop, release or the clip's end clears the current
        // clip.
        return currentPlayable != null;
    }

    /**
     * Stops what plays now, then plays the clip; false when its file can't be opened.
     */
    protected boolean startAudio(T playable, AudioControlListener listener) {
        // stop runs before the new listener is set, so the old listener gets onEndPlay for the old
        // clip.
        stop();
        audioControlListener = listener;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(speakerOn ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(playable.getPath());
            // prepare blocks until the file is ready; any failure releases the new player and
            // returns false, with the old clip already stopped.
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            return false;
        }
        player = mediaPlayer;
        currentPlayable = playable;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Captured before release sets currentPlayable to null, so the listener and
                // onPlayEnded receive the clip that ended.
                T ended = currentPlayable;
                release();
                if (audioControlListener != null && ended != null) {
                    audioControlListener.onEndPlay(ended);
                }
                onPlayEnded(ended);
            }
        });
        mediaPlayer.start();
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        // The first progress report comes right away, then one every 500 ms.
        handler.post(progressTask);
        return true;
    }

    /**
     * Called after a clip has played to its end.
     */
    protected void onPlayEnded(T playable) {
    }

    public void stop() {
        T stopped = currentPlayable;
        release();
        if (stopped != null && audioControlListener != null) {
            audioControlListener.onEndPlay(stopped);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; it is ignored so that
                // release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        currentPlayable = null;
    }
}
