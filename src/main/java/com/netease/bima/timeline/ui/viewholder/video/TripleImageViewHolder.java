/*
 * Post row with up to three images. Each bind fills the base views, resets all three image views
 * to a small default drawable scaled CENTER_INSIDE, and then loads one image per existing list
 * entry into the matching view with CENTER_CROP. Views without a matching entry keep the small
 * default. All loads share the same corner argument, default drawables and failure listener as the
 * single-image row.
 */
package com.netease.bima.timeline.ui.viewholder.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestListener;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.post.model.GalleryPost;
import com.netease.bima.core.post.model.Image;
import com.netease.bima.core.post.model.Post;
import com.netease.nnfeedsui.R;

import im.yixin.media.BMImageLoader;

import java.util.List;

public final class TripleImageViewHolder extends ArticleViewHolderBase {

    /**
     * Filled in list order: firstImage gets entry 0, secondImage entry 1 and thirdImage entry 2.
     */
    public ImageView firstImage;

    public ImageView secondImage;

    public ImageView thirdImage;

    public TripleImageViewHolder(BMFragment fragment, ViewGroup parent, int layoutId) {
        super(fragment, parent, layoutId);
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
    }

    /**
     * Both entry points cast to GalleryPost and go to bindMultiImage; any other post type throws
     * ClassCastException.
     */
    @Override
    public void bindArticle(Post article) {
        bindMultiImage((GalleryPost) article);
    }

    @Override
    public void onBindViewHolder(Object suit) {
        bindMultiImage((GalleryPost) suit);
    }

    @Override
    public void findViews() {
        // Runs the base lookups first; the layout must also contain image_1, image_2 and image_3,
        // or the lookup throws IllegalStateException.
        super.findViews();
        View view = this.itemView.findViewById(R.id.image_1);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.image_1)");
        this.firstImage = (ImageView) view;
        view = this.itemView.findViewById(R.id.image_2);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.image_2)");
        this.secondImage = (ImageView) view;
        view = this.itemView.findViewById(R.id.image_3);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.image_3)");
        this.thirdImage = (ImageView) view;
    }

    protected void bindMultiImage(GalleryPost data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The super call reaches the base bindArticle; this class's own override would loop back
        // into this method.
        super.bindArticle((Post) data);
        ImageView imageView = this.firstImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageFir");
        }

        // Every bind resets all three views, so a recycled row that showed more images than the
        // new post does not keep the extra ones.
        imageView.setImageResource(R.drawable.img_small_default);
        imageView = this.secondImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageSec");
        }

        imageView.setImageResource(R.drawable.img_small_default);
        imageView = this.thirdImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageThi");
        }

        imageView.setImageResource(R.drawable.img_small_default);
        imageView = this.firstImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageFir");
        }

        // CENTER_INSIDE keeps the small placeholder at its own size; views that get a URL switch
        // to CENTER_CROP below.
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        imageView = this.secondImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageSec");
        }

        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        imageView = this.thirdImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageThi");
        }

        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        // A null list gives 0 here, so the first slot loads nothing.
        List firstList = data.getImages();
        int firstCount;
        if (firstList != null) {
            firstCount = firstList.size();
        } else {
            firstCount = 0;
        }

        // Each slot loads only when the list is long enough: with two entries, slots one and two
        // load and the third keeps its placeholder.
        if (firstCount >= 1) {
            imageView = this.firstImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageFir");
            }

            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView = this.firstImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageFir");
            }

            // An entry that is null or has no URL throws NullPointerException.
            Image first = data.getImages().get(0);
            String firstUrl = first != null ? first.getUrl() : null;
            if (firstUrl == null) {
                Intrinsics.throwNpe();
            }

            ImageView firstListenerView = this.firstImage;
            if (firstListenerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageFir");
            }

            BMImageLoader.displayRoundImage(imageView, firstUrl, Integer.valueOf(4), R.drawable.img_default, R.drawable.img_default, (RequestListener) (new ArticleViewHolderBase.ImageLoadListener(firstListenerView)));
        }

        // With a null list this falls back to 1, which still fails the >= 2 test; the third slot
        // likewise falls back to 2 against >= 3, so a null list loads no image in any slot.
        List secondList = data.getImages();
        int secondCount;
        if (secondList != null) {
            secondCount = secondList.size();
        } else {
            secondCount = 1;
        }

        if (secondCount >= 2) {
            imageView = this.secondImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageSec");
            }

            // Switched to CENTER_CROP before loading; if the load fails, the listener sets it back
            // to CENTER_INSIDE.
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView = this.secondImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageSec");
            }

            Image second = data.getImages().get(1);
            String secondUrl = second != null ? second.getUrl() : null;
            if (secondUrl == null) {
                Intrinsics.throwNpe();
            }

            ImageView secondListenerView = this.secondImage;
            if (secondListenerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageSec");
            }

            BMImageLoader.displayRoundImage(imageView, secondUrl, Integer.valueOf(4), R.drawable.img_default, R.drawable.img_default, (RequestListener) (new ArticleViewHolderBase.ImageLoadListener(secondListenerView)));
        }

        List thirdList = data.getImages();
        int thirdCount;
        if (thirdList != null) {
            thirdCount = thirdList.size();
        } else {
            thirdCount = 2;
        }

        // Needs three or more entries; entries past index 2 are ignored.
        if (thirdCount >= 3) {
            imageView = this.thirdImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageThi");
            }

            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView = this.thirdImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageThi");
            }

            Image third = data.getImages().get(2);
            String thirdUrl = third != null ? third.getUrl() : null;
            if (thirdUrl == null) {
                Intrinsics.throwNpe();
            }

            ImageView thirdListenerView = this.thirdImage;
            if (thirdListenerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageThi");
            }

            // The third image loads with the same arguments as the other two.
            BMImageLoader.displayRoundImage(imageView, thirdUrl, Integer.valueOf(4), R.drawable.img_default, R.drawable.img_default, (RequestListener) (new ArticleViewHolderBase.ImageLoadListener(thirdListenerView)));
        }

    }
}
