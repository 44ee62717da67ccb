// Stand-in for a piece of the short-video SDK (engine, not rebuilt).
package com.netease.transcoding.record.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Watches wired headset plugs (android.intent.action.HEADSET_PLUG) for the recorder; the owner
 * registers the receiver and sets context and listener.
 */
public class HeadsetMonitor {
    public interface HeadsetListener {
        /** 1 plugged, 0 unplugged. */
        void onHeadsetStateChanged(int state);
    }

    public Context context;
    public HeadsetReceiver receiver;
    public HeadsetListener listener;

    public static boolean isHeadsetPlugged(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null && manager.isWiredHeadsetOn();
    }

    public class HeadsetReceiver extends BroadcastReceiver {
        public HeadsetReceiver(byte unused) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && intent != null && intent.hasExtra("state")) {
                listener.onHeadsetStateChanged(intent.getIntExtra("state", 0));
            }
        }
    }
}
