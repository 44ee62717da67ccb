/*
 * Post row with one image: it adds an image view to the base layout, and each bind fills the base
 * views and then loads the first image of an ImagePost through displayRoundImage.
 */
package com.netease.bima.timeline.ui.viewholder.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestListener;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.post.model.Image;
import com.netease.bima.core.post.model.ImagePost;
import com.netease.bima.core.post.model.Post;
import com.netease.nnfeedsui.R;

import im.yixin.media.BMImageLoader;

public final class SingleImageViewHolder extends ArticleViewHolderBase {

    public ImageView image;

    public SingleImageViewHolder(BMFragment fragment, ViewGroup parent, int layoutId) {
        super(fragment, parent, layoutId);
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
    }

    /**
     * Both bind entry points end in bindSingleImage, so a row given a non-ImagePost throws
     * ClassCastException.
     */
    @Override
    public void bindArticle(Post article) {
        bindSingleImage((ImagePost) article);
    }

    @Override
    public void onBindViewHolder(Object suit) {
        bindSingleImage((ImagePost) suit);
    }

    @Override
    public void findViews() {
        super.findViews();
        View view = this.itemView.findViewById(R.id.image);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.image)");
        this.image = (ImageView) view;
    }

    protected void bindSingleImage(ImagePost data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Calls the base bindArticle through super, because this class's override would route
        // straight back here.
        super.bindArticle((Post) data);
        ImageView imageView = this.image;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImage");
        }

        // Reset to the default drawable first, so a recycled row does not keep showing the
        // previous post's image while the new one loads.
        imageView.setImageResource(R.drawable.img_default);
        imageView = this.image;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImage");
        }

        // The first list entry must exist and have a URL: an empty list throws
        // IndexOutOfBoundsException, and a null entry or URL throws NullPointerException.
        Image first = data.getImages().get(0);
        String url = first != null ? first.getUrl() : null;
        if (url == null) {
            Intrinsics.throwNpe();
        }

        ImageView listenerView = this.image;
        if (listenerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImage");
        }

        // Loads with 4 and img_default for both drawable arguments; the listener switches failed
        // loads to CENTER_INSIDE.
        BMImageLoader.displayRoundImage(imageView, url, Integer.valueOf(4), R.drawable.img_default, R.drawable.img_default, (RequestListener) (new ArticleViewHolderBase.ImageLoadListener(listenerView)));
    }
}
