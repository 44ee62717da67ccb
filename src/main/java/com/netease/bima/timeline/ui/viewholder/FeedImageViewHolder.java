/*
 * Binds a timeline feed whose media are shown in a Sudoku grid, and makes the holder a Toro
 * Playable by forwarding each playback call to a SudokuPlayable. bind runs the base binding, then
 * bindMoreAction fills or hides the grid and builds a new helper for that feed. onViewRecycled
 * clears the grid and drops the helper, so playback calls only work between a bind and the next
 * recycle.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.adapter.SudokuPlayable;
import com.netease.bima.timeline.ui.widget.Sudoku;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.List;

public class FeedImageViewHolder extends FeedViewHolderBase implements Playable {

    @BindView(R.id.gridLayout_image)
    public Sudoku sudoku;
    private SudokuPlayable playerHelper;

    /**
     * Kept here because the helper built on each bind needs the fragment.
     */
    private BMFragment fragment2;

    public FeedImageViewHolder(ViewGroup parent, BMFragment fragment, FeedActions actions, int resId) {
        super(parent, R.layout.item_feed_timeline_image, fragment, actions, resId);
        fragment2 = fragment;
    }

    @Override
    public void findViews() {
        super.findViews();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final FeedEntity feed) {
        super.bind(feed);
        bindMoreAction(feed);
    }

    private void bindMoreAction(final FeedEntity feed) {
        List<Media> medias = feed.getMedias();
        // With no media, null or empty, the grid is emptied and hidden so a reused holder shows no
        // items from an earlier feed.
        if (medias != null && medias.size() > 0) {
            sudoku.setVisibility(View.VISIBLE);
            sudoku.setData(medias, feed);
        } else {
            sudoku.clearItems();
            sudoku.setVisibility(View.GONE);
        }

        // A new helper replaces the old one on every bind; its last argument is true when any
        // media reports isGif.
        playerHelper = new SudokuPlayable(fragment2, this, feed, sudoku,
                containsVideo(medias));
    }

    private boolean containsVideo(List<Media> medias) {
        if (medias == null || medias.size() == 0) {
            return false;
        }
        for (Media media : medias) {
            if (media.isGif()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        sudoku.clearItems();
        playerHelper.onViewRecycled(viewHolder);
        // With the helper gone, isPlayable reports false until the next bind.
        playerHelper = null;
    }

    @Override
    public boolean isPlayable() {
        return playerHelper != null;
    }

    /**
     * These forwarding methods dereference playerHelper without a check, so they may only be
     * called while isPlayable is true.
     */
    @NonNull
    @Override
    public View getPlayerView() {
        return playerHelper.getPlayerView();
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        return playerHelper.getCurrentPlaybackInfo();
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
        playerHelper.initialize(container, playbackInfo);
    }

    @Override
    public void play(PlaybackListener playbackListener) {
        playerHelper.play(playbackListener);
    }

    @Override
    public void pause() {
        playerHelper.pause();
    }

    @Override
    public boolean isPlaying() {
        return playerHelper.isPlaying();
    }

    @Override
    public void release() {
        playerHelper.release();
    }

    @Override
    public boolean wantsToPlay() {
        return playerHelper.wantsToPlay();
    }

    @Override
    public int getPlayerOrder() {
        return playerHelper.getPlayerOrder();
    }

    @Override
    public void onSettled(Container container) {
        playerHelper.onSettled(container);
    }
}
