/*
 * Feed row that shows a single video as a full-width cover and hands playback to a
 * ViewHolderVideoPlayer, through which it implements Toro's Playable. bind runs the base feed
 * binding, sizes and loads the cover from the first media, then replaces the previous player with
 * one built for that media. Toro's calls are forwarded to the player; isPlayable turns false once
 * recycling drops it, and every other delegate needs a player to be present.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.b.GridSpecs;
import com.netease.bima.timeline.ui.adapter.ViewHolderVideoPlayer;
import com.netease.bima.timeline.video.FeedVideoActivity;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;
import im.yixin.media.BMImageLoader;
import im.yixin.util.NetworkUtil;
import im.yixin.util.sys.ScreenUtil;

import java.io.File;
import java.util.List;

public class FeedVideoViewHolder extends FeedViewHolderBase implements Playable {

    @BindView(R2.id.video_layout)
    public FrameLayout videoLayout;
    @BindView(R2.id.video_cover_view)
    public ImageView videoView;
    @BindView(R2.id.video_status)
    public TextView videoStatus;
    @BindView(R2.id.video_duration)
    public TextView videoDuration;

    private Media videoItem;
    /**
     * Fragment kept so that each bind can build its new player.
     */
    private BMFragment fragment3;
    private ViewHolderVideoPlayer videoPlayer;

    /**
     * Uses the timeline video layout; the package-level constructor lets another holder supply its
     * own layout with the same binding.
     */
    public FeedVideoViewHolder(ViewGroup parent, BMFragment fragment, FeedActions repository, int marginRight) {
        this(parent, R.layout.item_feed_timeline_video, fragment, repository, marginRight);
    }

    FeedVideoViewHolder(ViewGroup parent, int layout, BMFragment fragment, FeedActions repository, int marginRight) {
        super(parent, layout, fragment, repository, marginRight);
        this.fragment3 = fragment;
    }

    @Override
    public void findViews() {
        super.findViews();
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(FeedEntity m) {
        super.bind(m);
        bindVideo(m);
        // The old player is released before the new one is built, so this holder keeps at most
        // one; the new one starts with audio on and marked as in view.
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }
        // videoItem is null here when the feed has no media, and the player is still created with
        // it.
        this.videoPlayer = new ViewHolderVideoPlayer(this.fragment3, this, this.videoItem);
        this.videoPlayer.setAudioOn(true);
        this.videoPlayer.setInView(true);
    }

    private void bindVideo(FeedEntity m) {
        List<Media> mediaList = m.getMedias();
        if (mediaList != null && mediaList.size() > 0) {
            this.videoItem = mediaList.get(0);
            // The cover is as wide as the display and its height is width divided by ratio.
            // Example: ratio 1.6 on a 1080 px wide display gives 675 px; the int cast truncates
            // any fraction.
            float ratio = GridSpecs.getClampedRatio(videoItem);

            int maxWidth = ScreenUtil.getDisplayWidth(context);
            ViewGroup.LayoutParams vlp = this.videoLayout.getLayoutParams();
            vlp.width = maxWidth;
            vlp.height = (int) (maxWidth / ratio);
            this.videoLayout.setLayoutParams(vlp);
            this.videoLayout.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.VISIBLE);


            // The cover comes from the local file once downloaded, else from the remote url; with
            // neither, the video area is hidden.
            if (this.videoItem.isDownloaded()) {
                this.videoLayout.setVisibility(View.VISIBLE);
                BMImageLoader.displayVideo(this.videoView, Uri.fromFile(new File(this.videoItem.getLocalPath())));
            } else if (this.videoItem.hasUrl()) {
                this.videoLayout.setVisibility(View.VISIBLE);
                BMImageLoader.displayVideo(this.videoView, this.videoItem.url);

                //视频预加载策略：wifi下预先下载视频。
                if (!this.videoItem.isDownloaded() && NetworkUtil.isWifi(context)) {
                    repository.downloadMedia(this.videoItem);
                }

            } else {
                this.videoLayout.setVisibility(View.GONE);
            }

            // The listener reads the videoItem field when tapped, so it always opens the media of
            // the latest bind.
            this.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedVideoActivity.launch(context, videoItem);
                }
            });

            // The duration label is hidden for every video.
            this.videoDuration.setVisibility(View.GONE);

        } else {
            // Cleared so the player built next and the cover click never reuse media from an
            // earlier bind.
            this.videoItem = null;
            this.videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // After the base recycle, the player is told of the recycle and dropped, which makes
        // isPlayable false until the next bind.
        super.onViewRecycled(holder);
        if (this.videoPlayer != null) {
            this.videoPlayer.onRecycled(holder);
            this.videoPlayer = null;
        }
    }

    // <editor-fold desc="Toro Player">
/*
 * toro delegates
 */

    @Override
    public boolean isPlayable() {
        // This is the only null check; each delegate below dereferences videoPlayer directly, so
        // they assume a bound, unrecycled holder.
        return videoPlayer != null;
    }


    @NonNull
    @Override
    public View getPlayerView() {
        return videoPlayer.getPlayerView();
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        return videoPlayer.getCurrentPlaybackInfo();
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo savedState) {
        videoPlayer.initialize(container, savedState);
    }

    @Override
    public void play(PlaybackListener listener) {
        videoPlayer.play(listener);
    }

    @Override
    public void pause() {

        videoPlayer.pause();
    }


    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public void release() {
        videoPlayer.release();
    }

    @Override
    public boolean wantsToPlay() {

        return videoPlayer.wantsToPlay();
    }

    @Override
    public int getPlayerOrder() {
        return videoPlayer.getPlayerOrder();
    }

    @Override
    public void onSettled(Container container) {
        videoPlayer.onSettled(container);
    }
    // </editor-fold>


    @Override
    public void onItemCreated() {
        super.onItemCreated();
    }
}
