/*
 * Adapts a Sudoku grid of videos to the toro Playable contract so the list container can start and
 * stop it. play resumes from the grid index stored in the shared PlaybackInfoCache under the
 * feed's unique key, or from index 0 when nothing is stored. That index is saved again on every
 * state change, on pause and on each getCurrentPlaybackInfo call. Autoplay happens once per
 * binding: completing playback sets played, which blocks wantsToPlay until onViewRecycled clears
 * it.
 */
package com.netease.bima.timeline.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.timeline.PlaybackInfoCache;
import com.netease.bima.timeline.ui.widget.Sudoku;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.ToroUtil;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * 九宫格视图中视频的播放控制
 */
public class SudokuPlayable implements Playable {

    public Sudoku sudoku;

    private FeedEntity feed;
    private BMFragment fragment;
    private RecyclerView.ViewHolder viewHolder;
    private Context context;
    private boolean played;
    private boolean autoPlay;

    private PlaybackInfoCache playbackStore;

    /**
     * Playback listener that also receives state changes, which the grid reports during play.
     */
    public interface PlaybackCallback extends PlaybackListener {

        void onPlaybackStateChanged(int state);
    }

    public SudokuPlayable(BMFragment fragment, RecyclerView.ViewHolder viewHolder, FeedEntity feed, Sudoku sudoku, boolean autoPlay) {
        this.fragment = fragment;
        this.viewHolder = viewHolder;
        this.feed = feed;
        this.sudoku = sudoku;
        this.autoPlay = autoPlay;
        this.played = false;
        context = fragment.getContext();
        playbackStore = PlaybackInfoCache.getInstance();
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @NonNull
    @Override
    public View getPlayerView() {
        return sudoku;
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        // Reading the current info also writes it to the cache.
        return savePlaybackInfo();
    }

    @Override
    public void play(final PlaybackListener listener) {
        final PlaybackCallback callback = new PlaybackCallback() {

            @Override
            public void onPlaybackStateChanged(int state) {
                savePlaybackInfo();
            }

            @Override
            public void onCompleted() {
                played = true;
                listener.onCompleted();
            }
        };
        PlaybackInfo info = playbackStore.get(feed.getUniqueKey());
        // A cached entry means the grid was played before; its resume window is the grid index
        // saved by savePlaybackInfo.
        if (info == null)
            // 第一次播放，从index==0的视频开始
            sudoku.setItemListener(0, callback);
        else {
            // 继续播放
            sudoku.setItemListener(info.getResumeWindow(), callback);
        }
    }

    @Override
    public void pause() {
        // The index is saved before stopping, so a later play continues on the same grid item.
        savePlaybackInfo();
        sudoku.stopPlaying();
    }

    @Override
    public boolean isPlaying() {
        return sudoku.isPlaying();
    }

    @Override
    public void release() {
    }

    @Override
    public void onSettled(Container parent) {

    }

    @Override
    public boolean wantsToPlay() {
        // True only when autoplay is on, no playback has completed since the last recycle, and
        // more than half of the grid is visible in its parent.
        return autoPlay && !played && ToroUtil.visibleAreaOffset(this, getPlayerView().getParent()) > 0.5f;
    }

    @Override
    public int getPlayerOrder() {
        // Players are ordered by their adapter position.
        return viewHolder.getAdapterPosition();
    }

    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Clears the completion mark so a recycled holder can autoplay again.
        played = false;
    }

    private PlaybackInfo savePlaybackInfo() {
        // Only the grid index matters here: the resume position is always 0, and play reads only
        // the resume window.
        PlaybackInfo playbackInfo = new PlaybackInfo(sudoku.getPlayingIndex(), 0L);
        playbackStore.put(feed.getUniqueKey(), playbackInfo);
        return playbackInfo;
    }
}
