/*
 * Screen for reposting an existing feed. onCreate reads the feed passed in the arguments and
 * resolves the original it points back to: the feed itself when it is not a repost, or a lookup by
 * origin id in the home view model when it is. onActivityReady fills a preview of the original
 * with a thumbnail, author nick and text, and, when the reposted feed is itself a repost, builds
 * and shows the chain of earlier repost comments. buildFeed then creates a repost that links the
 * reposted feed as parent and the original as origin and carries that chain.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.message.ChatMessage;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.b.FeedTextBuilder;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RepostFeedFragment extends PostFeedFragmentVM implements View.OnClickListener {
    /**
     * Feed the user chose to repost, taken from the feed argument; it may itself be a repost.
     */
    private FeedEntity repostFeed;

    /**
     * Root original of the chain: a copy of repostFeed when that is an original, otherwise the
     * cached item found by origin id.
     */
    private FeedEntity originFeed;

    private CheckBox commentToFeedBox;

    @BindView(R2.id.target_head)
    public ImageView targetHead;

    @BindView(R2.id.target_nick)
    public TextView targetName;

    @BindView(R2.id.target_content)
    public TextView targetContent;

    @BindView(R2.id.target_repost_content)
    public TextView targetRepostChain;

    public View originFeedLayout;

    /**
     * Earlier repost comments, with the reposted feed's own comment first followed by the chain it
     * carried; stays null when reposting an original.
     */
    private List<ChatMessage> repostChain;

    public static RepostFeedFragment newInstance(Bundle args) {
        RepostFeedFragment fragment = new RepostFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.repostFeed = (FeedEntity) args.getSerializable("feed");
        }

        // Without a feed to repost, the screen is dismissed right away.
        if (this.repostFeed == null) {
            ToastUtil.showSingleToast(getContext(), "被转发动态异常");
            dispatchInvisible();
        } else {
            if (!this.repostFeed.isRepost()) {
                originFeed = FeedCache.copyOf(this.repostFeed);
            } else {
                // A repost's preview and origin must point at the root feed, so it is looked up
                // among the home view model's items; if it is not there the screen is dismissed.
                originFeed = getRepository().getHomeViewModel().getItemById(this.repostFeed.getOrigin());
                if (originFeed == null) {
                    ToastUtil.showSingleToast(getContext(), "");
                    dispatchInvisible();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_repost_feed, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        commentToFeedBox = (CheckBox) getView().findViewById(R.id.comment_to_feed);
        originFeedLayout = getView().findViewById(R.id.origin_feed_layout);
        // Binds the annotated preview views after the base lookups; they are used from
        // onActivityReady on.
        ButterKnife.bind(this, getView());
    }

    /**
     * Example: reposting feed A, itself a repost of O, gives parent A and origin O; reposting O
     * directly gives parent and origin both O. Location fields are copied only when a POI was
     * picked, and text source 1 is set only after a paste.
     */
    @Override
    public FeedEntity buildFeed() {
        FeedEntity.FeedEntityBuilder builder = FeedEntity.builder();
        builder.setEventTier(2);
        builder.setAccount(viewModel.getAccid());
        builder.setEventTime(TimeUtil.getNow_millisecond());
        builder.setPrivilege(selectedPermission);
        if (selectedPoi != null) {
            builder.setAddress(selectedPoi.address);
            builder.setCity(selectedPoi.city);
            builder.setProvince(selectedPoi.province);
            builder.setCountry(selectedPoi.country);
        }
        builder.setParent(repostFeed.getEventId());
        builder.setOrigin(originFeed.getEventId());
        builder.setEventType(1);
        if (clipped) {
            builder.setTextSource(1);
        }
        if (!TextUtils.isEmpty(getContentText())) {
            builder.setText(getContentText());
        }
        if (repostChain != null) {
            builder.setRepostContentList(repostChain);
        }
        return builder.build();
    }

    @Override
    protected void onActivityReady() {
        super.onActivityReady();

        boolean showDefaultAvatar = true;

        // Thumbnail priority: the first medium (a video frame from its url, else from the
        // downloaded local file, else nothing; an image from its url), then the article image,
        // then the default avatar. Only the last case lets the author's avatar replace it below.
        if (originFeed.getMedias() != null && originFeed.getMedias().size() > 0) {
            Media firstMedia = originFeed.getMedias().get(0);
            if (firstMedia.isVideo()) {
                if (firstMedia.hasUrl()) {
                    BMImageLoader.displayVideo(targetHead, firstMedia.url);
                } else if (firstMedia.isDownloaded()) {
                    BMImageLoader.displayVideo(targetHead, Uri.fromFile(new File(firstMedia.getLocalPath())));
                }
            } else {
                BMImageLoader.displayRoundImage(targetHead, firstMedia.url);
            }
            showDefaultAvatar = false;
        } else if (originFeed.getArticle() != null) {
            BMImageLoader.displayRoundImage(targetHead, originFeed.getArticle().getImage());
            showDefaultAvatar = false;
        } else {
            targetHead.setImageResource(im.yixin.media.R.drawable.default_avatar);
        }

        LiveData<FeedUser> originUserLive = getRepository().getHomeViewModel().observeUser(originFeed.getAccount());
        // Copied into a final local so the observer can read it; the author's icon is shown only
        // when no medium or article image filled the thumbnail.
        final boolean finalShowDefaultAvatar = showDefaultAvatar;
        originUserLive.observe(this, new Observer<FeedUser>() {
            @Override
            public void onChanged(@Nullable FeedUser feedUser) {
                onOriginUserLoaded(feedUser);
            }

            public void onOriginUserLoaded(@Nullable FeedUser feedUser) {
                if (feedUser != null) {
                    if (finalShowDefaultAvatar && !TextUtils.isEmpty(feedUser.getIcon())) {
                        BMImageLoader.displayRoundImage(targetHead, feedUser.getIcon());
                    }
                    if (!TextUtils.isEmpty(feedUser.getNick())) {
                        targetName.setText(feedUser.getNick());
                    }
                }
            }
        });

        if (originFeed.getArticle() != null) {
            targetContent.setText(originFeed.getArticle().getTitle());
        } else {
            targetContent.setText(originFeed.getText());
        }


        // Hidden until the reposter loads, and stays hidden when reposting an original.
        targetRepostChain.setVisibility(View.GONE);
        LiveData<FeedUser> repostUserLive = getRepository().getHomeViewModel().observeUser(repostFeed.getAccount());
        repostUserLive.observe(this, new Observer<FeedUser>() {
            @Override
            public void onChanged(@Nullable FeedUser feedUser) {
                onRepostUserLoaded(feedUser);
            }

            public void onRepostUserLoaded(@Nullable FeedUser feedUser) {
                if (feedUser != null) {
                    if (repostFeed.isRepost()) {
                        // Rebuilt on every user update. Example: if A by user X has comment nice
                        // and carries [C], the chain becomes [X: nice, C], rendered with //
                        // between entries, and buildFeed sends the same list.
                        repostChain = new ArrayList<ChatMessage>();
                        ChatMessage repostMsg = new ChatMessage(repostFeed.getAccount(), feedUser.getNick(), repostFeed.getText(), 0);
                        repostChain.add(repostMsg);
                        if (repostFeed.getRepostContentList() != null) {
                            repostChain.addAll(repostFeed.getRepostContentList());
                        }

                        targetRepostChain.setVisibility(View.VISIBLE);
                        targetRepostChain.setText(FeedTextBuilder.buildMentionList(repostChain, "//"));
                    }
                }
            }
        });

    }

    @Override
    public boolean hasContent() {
        // Uses the overridden getContentText, so an empty editor still counts as content whenever
        // the default repost text is non-empty.
        return !TextUtils.isEmpty(getContentText());
    }

    @Override
    public void onClick(View v) {
        // Toggles the comment-to-feed checkbox when it is the clicked view.
        if (v.getId() == R.id.comment_to_feed) {
            commentToFeedBox.setChecked(!commentToFeedBox.isChecked());
        }
    }

    @NonNull
    @Override
    protected String getContentText() {
        // Falls back to the default repost text when the editor is empty or holds only whitespace.
        String text = super.getContentText();
        return TextUtils.isEmpty(text) ? getString(R.string.repost_default_content) : text;
    }
}
