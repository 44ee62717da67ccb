package com.netease.nim.uikit.business.session.module;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * What an open chat keeps beside its messages: a signal that the rows must be drawn again (names
 * or avatars changed), and the choice of loudspeaker or earpiece for voice messages, kept across
 * chats.
 */
public class SessionRepositories {

    private final MessageRepo messageRepo = new MessageRepo();

    private final AudioRepo audioRepo;

    public SessionRepositories(Context context) {
        this.audioRepo = new AudioRepo(context);
    }

    public MessageRepo getMessageRepo() {
        return messageRepo;
    }

    public AudioRepo getAudioRepo() {
        return audioRepo;
    }

    public static class MessageRepo {
        private final MutableLiveData<Void> changes = new MutableLiveData<>();

        public LiveData<Void> getMessageChanges() {
            return changes;
        }

        public void notifyChanged() {
            changes.postValue(null);
        }
    }

    public static class AudioRepo {
        private final SharedPreferences preferences;

        AudioRepo(Context context) {
            preferences = context.getSharedPreferences("uikit_audio", Context.MODE_PRIVATE);
        }

        public boolean isSpeakerOn() {
            return preferences.getBoolean("speaker", true);
        }

        public void setSpeaker(boolean on) {
            preferences.edit().putBoolean("speaker", on).apply();
        }
    }
}
