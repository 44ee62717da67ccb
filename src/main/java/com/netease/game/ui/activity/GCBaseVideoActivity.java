/*
 * Ties playback by the shared VideoPlayerManager instance to this activity's lifecycle. playVideo
 * passes this activity, the player view, URL, start position and flags to the manager. onResume,
 * onPause and onDestroy forward resume, pause and release(null) to it after their super call.
 */
package com.netease.game.ui.activity;

import android.view.View;

import com.netease.game.player.VideoPlayerManager;
import com.netease.nnfeedsui.module.video.NNPlayerView;

import java.util.HashMap;

public abstract class GCBaseVideoActivity extends GCBaseActivity {

    protected final void playVideo(NNPlayerView playerView, String url,
                                   long position, boolean playBack, boolean initStateIsMute) {
        VideoPlayerManager manager = VideoPlayerManager.INSTANCE;
        manager.play(this, playerView, url, position, playBack, initStateIsMute);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.INSTANCE.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.INSTANCE.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.INSTANCE.release(null);
    }

    /**
     * Separate from the parent's private map; the findCachedView override below fills this one
     * instead.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = ((View) viewCache.get(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
            return view;
        }
        return view;
    }
}
