/*
 * Binds share cards. The constructor fills the composer's article card from a params bundle and
 * keeps its title, url and image path so createFeed can attach them to the new feed; the static
 * bindShareCard fills a card from a ShareContent JSON string. Both open the card's link through
 * BimaRouter on click.
 */
package com.netease.bima.timeline.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.router.BimaRouter;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.message.ShareContent;
import com.netease.bima.timeline.R;

import im.yixin.geo.model.YXGPoi;
import im.yixin.media.BMImageLoader;

public class ShareCardBinder {

    private String content;
    private String title;
    private String path;
    private String url;

    /**
     * extraData must be non-null. Without a params bundle the card's visibility is left as it was,
     * no click handler is set and the fields stay null, so createFeed then passes null title, url
     * and path.
     */
    public ShareCardBinder(Context context, Bundle extraData, View rootView) {
        View card = rootView.findViewById(R.id.article_content);

        Bundle params = extraData.getBundle("params");
        if (params != null) {
            content = params.getString("content");
            title = params.getString("title");
            path = params.getString("path");
            url = params.getString("url");

            card.setVisibility(View.VISIBLE);

            final ImageView icon = (ImageView) card.findViewById(R.id.icon);
            TextView titleText = (TextView) card.findViewById(R.id.title);
            TextView contentText = (TextView) card.findViewById(R.id.content);

            // path serves as the card image, with the default share image as placeholder.
            BMImageLoader.displayImage(icon, path, R.drawable.share_default_img);
            titleText.setText(title);
            contentText.setText(content);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BimaRouter.openSchemaParser(url);
                }
            });
        }
    }

    /**
     * Combines the composer's text, place and visibility with the title, url and image path kept
     * from the params bundle.
     */
    public FeedEntity createFeed(String userId, String text, YXGPoi poi, long privilege) {
        return FeedEntity.createFromPoi(userId, text, title, url, path, poi, privilege);
    }

    /**
     * The view with id title gets the share title and the description view is hidden; if the JSON
     * yields null, nothing is bound and no click handler is set.
     */
    public static void bindShareCard(View root, String shareContentJson) {
        ImageView image = (ImageView) root.findViewById(R.id.image);
        TextView text = (TextView) root.findViewById(R.id.title);
        TextView title = (TextView) root.findViewById(R.id.description);

        final ShareContent content = JsonUtils.fromJsonString(shareContentJson, ShareContent.class);
        if (content != null) {
            BMImageLoader.displayImage(image, content.getImage(), R.drawable.share_default_img);
            text.setText(content.getTitle());
            title.setVisibility(View.GONE);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BimaRouter.openSchemaParser(content.getLink());
                }
            });
        }
    }
}
