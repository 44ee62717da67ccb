/*
 * Plays a looping ringtone from a raw resource on the ring stream through the speakerphone, and
 * undoes its audio changes on stop. play records whether the speakerphone was on, forces it on,
 * and builds or reuses a MediaPlayer; building the player also points the activity's volume keys
 * at the ring stream after saving the previous setting. stop puts the speakerphone back, releases
 * a playing player and restores the saved volume stream, so calls are expected to alternate
 * between play and stop.
 */
package com.netease.bima.voip.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class RingtonePlayer {
    /**
     * ring tone player
     */

    private Context context;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Speakerphone state captured at play time and reapplied by stop.
     */
    private boolean wasSpeakerOn;
    /**
     * -1 marks that no volume stream is saved for restoring.
     */
    private int previousVolumeStream = -1;
    private Activity activity;
    private int ringtoneResId;

    public static final String TAG = RingtonePlayer.class.getSimpleName();

    public RingtonePlayer(Activity activity, int ringtoneRes) {
        context = activity;
        this.activity = activity;
        this.ringtoneResId = ringtoneRes;
    }

    public void play() {
        saveSpeakerState();
        if (!wasSpeakerOn) {
            setSpeakerphone(true);
        }
        // A null result, when the resource cannot be opened or prepared, means nothing plays, but
        // the speakerphone stays forced on until stop.
        mediaPlayer = createPlayer(mediaPlayer, ringtoneResId, AudioManager.STREAM_RING, true);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        setSpeakerphone(wasSpeakerOn);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        restoreVolumeStream();
    }

    public void saveSpeakerState() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        wasSpeakerOn = audioManager.isSpeakerphoneOn();
    }

    private void setSpeakerphone(boolean on) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setSpeakerphoneOn(on);
    }

    private void restoreVolumeStream() {
        // Resetting to -1 makes a second stop leave the activity's setting alone.
        if (previousVolumeStream != -1) {
            activity.setVolumeControlStream(previousVolumeStream);
            previousVolumeStream = -1;
        }
    }

    private MediaPlayer createPlayer(MediaPlayer mediaPlayer, int resId, int streamType, boolean loop) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) return null;
            // An existing player is stopped and reset to idle so that setDataSource can be called
            // on it again.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } else {
                mediaPlayer = new MediaPlayer();
            }
            // The offset and length select the resource's bytes within the package file, which is
            // why they are passed along with the descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setAudioStreamType(streamType);
            // The previous value is saved before switching so that restoreVolumeStream can put it
            // back.
            this.previousVolumeStream = activity.getVolumeControlStream();
            activity.setVolumeControlStream(streamType);
            // A synchronous prepare, so the returned player is ready for start.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(loop);
            return mediaPlayer;
        } catch (IOException e) {
            Log.d(TAG, "create failed:", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "create failed:", e);
        } catch (SecurityException e) {
            Log.d(TAG, "create failed:", e);
        }

        return null;
    }
}
