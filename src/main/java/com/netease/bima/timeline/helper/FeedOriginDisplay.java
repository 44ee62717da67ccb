/*
 * Renders the original feed that a reposted item points at: its author and text, then either a
 * video cover, an image grid or a share card, depending on the feed's event type. The constructor
 * binds the view fields through Butter Knife, and bindFeed then fills them, showing a deleted-feed
 * tip instead when the feed has a delete time. Video playback goes through a lazily created
 * VideoPlayerHelper, started from bindFeed when autoPlay is set or later from bindFeedAutoPlay.
 * releaseVideo drops that helper so that the next start builds a fresh player.
 */
package com.netease.bima.timeline.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.bima.appkit.util.TouchListenerFactory;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.helper.link.ProfileLinkSpan;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.fragment.ShareCardBinder;
import com.netease.bima.timeline.ui.viewholder.FeedViewHolderBase;
import com.netease.bima.timeline.ui.widget.Sudoku;
import com.netease.bima.timeline.b.GridSpecs;
import com.netease.bima.timeline.video.FeedVideoActivity;
import com.netease.bima.util.AppLog;
import com.netease.bima.widget.ExpandableTextLayout;

import im.yixin.app.AppProfile;
import im.yixin.media.BMImageLoader;
import im.yixin.util.NetworkUtil;
import im.yixin.util.sys.ScreenUtil;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class FeedOriginDisplay {
    private static final String TAG = FeedOriginDisplay.class.getSimpleName();
    @BindView(R2.id.target_nick)
    public ExpandableTextLayout targetText;
    @BindView(R2.id.gridLayout_image)
    public Sudoku sudoku;
    @BindView(R2.id.video_layout)
    public FrameLayout videoLayout;
    @BindView(R2.id.video_cover_view)
    public ImageView videoView;
    @BindView(R2.id.video_status)
    public TextView videoStatus;
    @BindView(R2.id.video_duration)
    public TextView videoDuration;
    @BindView(R2.id.player)
    public PlayerView playerView;
    @BindView(R2.id.article_content)
    public View articleContent;


    /**
     * Taken from itemView in the constructor; used for strings, colors and activity launches.
     */
    private Context context;
    private FeedEntity feed;
    private View itemView;
    /**
     * Null until startVideoPlayback first runs, and set back to null by releaseVideo; while it is
     * non-null, further start calls do nothing.
     */
    private VideoPlayerHelper videoHelper;

    public FeedOriginDisplay(final View itemView, final FeedEntity feed){
        this.context = itemView.getContext();
        this.itemView = itemView;
        this.feed = feed;
        // Must run before bindFeed, because every @BindView field stays null until this call
        // assigns it.
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null feed hides the whole item. Otherwise every section is first hidden by
     * resetVisibility, and each branch below turns on only the views it needs.
     */
    public void bindFeed(final DefaultViewModel viewModel, LifecycleOwner lifecycleOwner, boolean autoPlay) {
        if (feed == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            resetVisibility();
            // A deleted feed shows a centered grey tip with no click or long-click actions, and
            // its media sections stay hidden.
            if (feed.hasDeleteTime()) {
                targetText.setOnLongClickListener(null);
                targetText.setOnClickListener(null);
                targetText.setVisibility(View.VISIBLE);
                targetText.setGravity(Gravity.CENTER);
                targetText.setText(context.getString(R.string.feed_is_deleted_tip));
                targetText.getContent().setOnTouchListener(TouchListenerFactory.create());
                targetText.getContent().setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
            } else {
                targetText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                targetText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity.openFeed(context, feed);
                    }
                });

                targetText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        FeedViewHolderBase.showCopyMenu(context, targetText.getContent().getText().toString());
                        return true;
                    }
                });

                // Uses the cached account when there is one; otherwise the observer fills in the
                // author line each time the user data changes, for as long as lifecycleOwner is
                // active.
                FeedUser feedUser = viewModel.getHomeViewModel().findAccount(feed.getAccount());

                if (feedUser != null) {
                    bindTargetFeed(feedUser);
                } else {
                    viewModel.getHomeViewModel().observeUser(feed.getAccount()).observe(lifecycleOwner, new Observer<FeedUser>() {
                        @Override
                        public void onChanged(@Nullable FeedUser feedUser) {
                            bindTargetFeed(feedUser);
                        }
                    });
                }

                // The event type 3 branch shows a video cover sized to the first media item; this
                // assumes getMedias() has at least one element.
                if (feed.getEventType() == 3) {
                    videoView.setVisibility(View.VISIBLE);
                    sudoku.setVisibility(View.GONE);
                    articleContent.setVisibility(View.GONE);
                    Media media = feed.getMedias().get(0);
                    float ratio = GridSpecs.getClampedRatio(media);
                    int displayWidth = ScreenUtil.getDisplayWidth(context);
                    ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                    // Width fills the screen and height follows the clamped ratio; for example, a
                    // width of 1080 px and a ratio of 1.5 give a height of 720 px.
                    params.width = displayWidth;
                    params.height = (int) (displayWidth / ratio);
                    videoLayout.setLayoutParams(params);
                    // A downloaded local file is preferred as the cover source, then the remote
                    // url; when neither exists, the video block stays hidden.
                    if (media.isDownloaded()) {
                        videoLayout.setVisibility(View.VISIBLE);
                        BMImageLoader.displayVideo(videoView, Uri.fromFile(new File(media.getLocalPath())));
                    } else if (media.hasUrl()) {
                        videoLayout.setVisibility(View.VISIBLE);
                        BMImageLoader.displayVideo(videoView, media.url);
                        // With only a remote url, the media download is started only while the
                        // device is on Wi-Fi.
                        if (!media.isDownloaded() && (NetworkUtil.isWifi(context))) {
                            viewModel.getHomeViewModel().downloadMedia(media);
                        }
                    } else {
                        videoLayout.setVisibility(View.GONE);
                    }

                    // Opens the full-screen video page for this media item, whatever state inline
                    // playback is in.
                    videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedVideoActivity.launch(context, media);
                        }
                    });

                    // Hidden here, although startVideoPlayback later sets its text.
                    videoDuration.setVisibility(View.GONE);

                    if (autoPlay && feed.getMedias() != null && feed.getMedias().size() > 0) {
                        startVideoPlayback(feed.getMedias());
                    }
                } else if (feed.getEventType() == 2) {
                    sudoku.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    articleContent.setVisibility(View.GONE);
                    sudoku.setData(feed.getMedias(), feed);
                } else if (feed.getEventType() == 4) {
                    sudoku.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    articleContent.setVisibility(View.VISIBLE);
                    ShareCardBinder.bindShareCard(articleContent, feed.buildContent());
                } else {
                    videoLayout.setVisibility(View.GONE);
                    sudoku.setVisibility(View.GONE);
                    articleContent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds "nick：" as a profile link span, then appends the formatted feed text; the span runs
     * from 0 to the nick length plus one, so for the nick "Ann" it covers the indices 0 to 4.
     */
    private void bindTargetFeed(@Nullable FeedUser feedUser) {
        targetText.setVisibility(View.VISIBLE);
        TextView content = targetText.getContent();
        content.setTextColor(context.getResources().getColor(R.color.textColorAccent));
        content.setTextSize(16);
        SpannableStringBuilder tagWord = new SpannableStringBuilder();
        tagWord.append(feedUser.getNick() + "：");
        tagWord.setSpan(new ProfileLinkSpan(feedUser.getAccountId()) {
            @Override
            protected int getLinkColor() {
                return AppProfile.getContext().getResources().getColor(R.color.feed_nick);
            }
        }, tagWord.length() - (feedUser.getNick() + "：").length(), tagWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //原始动态内容为空时只记录日志
        if (!TextUtils.isEmpty(feed.getText())) {
            CharSequence content2 = ContentFormatter.format(context, feed.getText(), R.color.color_5F83F6);
            tagWord.append(content2);
        } else {
            AppLog.w(TAG, "targetFeed:" + feed.toString());
        }
        content.setText(tagWord);
        // Installed after setText so that touches on the link span inside the text are handled.
        content.setOnTouchListener(TouchListenerFactory.create());
    }

    /**
     * Hides every section so that a reused view keeps nothing from a previous feed.
     */
    private void resetVisibility() {
        targetText.setVisibility(View.GONE);
        sudoku.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        articleContent.setVisibility(View.GONE);
    }

    /**
     * Creates a helper only when none exists, so a second call while playback is active does not
     * restart the video.
     */
    private void startVideoPlayback(List<Media> medias) {
        if (videoHelper == null) {
            videoHelper = new VideoPlayerHelper(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    if (timeline != null) {
                        int count = timeline.getWindowCount();
                        for (int i = 0; i < count; i++) {
                            Timeline.Window window = new Timeline.Window();
                            timeline.getWindow(i, window);
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Once frames are ready, the cover image and status overlay are hidden so that
                    // the player view shows through.
                    if (playbackState == Player.STATE_READY) {
                        videoView.setVisibility(View.GONE);
                        videoStatus.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_ENDED) {
                        videoView.setVisibility(View.VISIBLE);
                        videoStatus.setVisibility(View.VISIBLE);
                        videoStatus.setText("");
                        videoStatus.setBackgroundResource(R.drawable.icon_feed_video_play);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Replaces the play icon with a load-error message.
                    videoStatus.setBackground(null);
                    videoStatus.setText(R.string.video_load_error);
                }
            });
            videoLayout.setVisibility(View.VISIBLE);
            Media media = medias.get(0);
            // Unlike bindFeed, playback prefers the remote url over the local file; when neither
            // exists, no player is started but the duration text is still set.
            if (media.hasUrl()) {
                BMImageLoader.displayVideo(videoView, media.getUrl());
                videoHelper.play(context, playerView, media.getUrl(), true, true);
            } else if(media.isDownloaded()) {
                BMImageLoader.displayVideo(videoView, media.getLocalPath());
                videoHelper.play(context, playerView, media.getLocalPath(), true, true);
            }
            // Formats media.duration as milliseconds using ExoPlayer's time formatter, for example
            // 65000 becomes "1:05".
            videoDuration.setText(Util.getStringForTime(new StringBuilder(), new Formatter(Locale.getDefault()), media.duration));

        }
    }


    /**
     * Starts playback for a type 3 feed with a non-empty media list, without rebinding the rest of
     * the item.
     */
    public void bindFeedAutoPlay() {
        if (feed.getEventType() == 3 && feed.getMedias() != null && feed.getMedias().size() > 0 ) {
            startVideoPlayback(feed.getMedias());
        }
    }

    /**
     * release saves the position and frees the player; stop then finds the player null and only
     * clears the pending progress messages again.
     */
    public void releaseVideo() {
        if (videoHelper != null) {
            videoHelper.release();
            videoHelper.stop();
            videoHelper = null;
        }
    }
}
