/*
 * Finds each article-row view by id in the item view and assigns it to the matching public field
 * on the holder. The parent binding fills the base holder's fields first. unbind nulls this
 * class's fields and then calls the parent's unbind.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedArticleViewHolder_ViewBinding extends FeedViewHolderBase_ViewBinding {
    private FeedArticleViewHolder target;

    @UiThread
    public FeedArticleViewHolder_ViewBinding(FeedArticleViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.contentLayout = Utils.findRequiredView(source, R.id.feed_content_layout, "field 'contentLayout'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.articleContent = Utils.findRequiredView(source, R.id.gridLayout_image, "field 'articleContent'");
    }

    @Override
    public void unbind() {
        FeedArticleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.imageView = null;
        target.title = null;
        target.description = null;
        target.articleContent = null;

        super.unbind();
    }
}
