/*
 * Timeline row for a shared article. The base class binds the parts common to every feed; then
 * bind fills in the article's title, cover image and optional text, and sets a tap on the article
 * area to open the article link. A feed with no article hides these parts and removes that tap.
 * The description view is hidden in every case.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.ShareContent;
import com.netease.bima.timeline.R;

import im.yixin.media.BMImageLoader;

public class FeedArticleViewHolder extends FeedViewHolderBase {

    @BindView(R.id.feed_content_layout)
    public View contentLayout;

    @BindView(R.id.image)
    public ImageView  imageView;
    @BindView(R.id.title)
    public TextView   title;
    @BindView(R.id.description)
    public TextView   description;
    @BindView(R.id.gridLayout_image)
    public View articleContent;

    /**
     * Passes the article row layout to the base constructor, which inflates it.
     */
    public FeedArticleViewHolder(ViewGroup parent, BMFragment fragment, FeedActions actions, int positionInList) {
        super(parent, R.layout.item_feed_timeline_article, fragment, actions, positionInList);
    }

    @Override
    public void findViews() {
        super.findViews();
        ButterKnife.bind(this, itemView);
    }

    /**
     * The base bind runs first, so the common feed fields are filled before the article parts.
     */
    @Override
    public void bind(FeedEntity feedEntity) {
        super.bind(feedEntity);
        bindMoreAction(feedEntity);
    }

    /**
     * Holders are reused for other feeds, so each branch sets every visibility and tap handler it
     * touches. A recycled row keeps none of the previous feed's state.
     */
    private void bindMoreAction(FeedEntity feedEntity) {
        description.setVisibility(View.GONE);

        final ShareContent share = feedEntity.getArticle();
        // A feed without an article hides the title, image and text, and clears the article click
        // handler.
        if (share == null) {
            articleContent.setOnClickListener(null);
            articleContent.setClickable(false);
            title.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            feedText.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            title.setText(share.getTitle());
            // share_default_img is the placeholder image used while the cover loads or when it
            // can't be loaded.
            BMImageLoader.displayImage(imageView, share.getImage(), R.drawable.share_default_img);

            articleContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article link goes to the router's schema parser, which decides what to
                    // open.
                    BimaRouter.MainRouter.openSchemaParser(share.getLink());
                }
            });

            // Made visible first so that a view hidden by an earlier feed shows again; then it is
            // hidden if this article has no text.
            feedText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(share.getText())) {
                feedText.setVisibility(View.GONE);
            } else {
                feedText.setText(share.getText());
            }
        }
        // Set in both branches. A tap on the content area is passed to performClick on the whole
        // row, so it behaves the same as tapping the row.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.performClick();
            }
        });
    }

}
