/*
 * Feed row for a plain news item with one thumbnail. The constructor inflates the article layout
 * against the parent without attaching it, then bindViews hands the text views to the base class
 * and sizes the image. bind shows the recommend icon when canInvest() is true, starts a rounded
 * thumbnail load and leaves the text fields to the base bind. The Glide listener shows a failure
 * image on error and restores the layout's scale type on success, because a recycled holder may
 * still carry the failure setting.
 */
package com.netease.nnfeedsui.module.feeds.viewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;
import com.netease.nnfeedsui.util.NNImageLoader;

// 普通新闻
public final class ArticleViewHolder extends NNFeedsBaseViewHolder {
    public ImageView image;
    /**
     * Captured once in bindViews so a successful load can undo the CENTER_INSIDE set by an earlier
     * failed load.
     */
    private ImageView.ScaleType defaultScaleType;

    public ImageView getImage() {
        return image;
    }

    public ArticleViewHolder(View view, String uiType) {
        super(LayoutInflater.from(view.getContext()).inflate(
                R.layout.nn_feeds_item_article, (ViewGroup) view, false), uiType);
        bindViews();
    }

    public void bindViews() {
        setTitle((TextView) itemView.findViewById(R.id.title));
        setSource((TextView) itemView.findViewById(R.id.source));
        setRecIcon((TextView) itemView.findViewById(R.id.recommend_icon));
        setReadNum((TextView) itemView.findViewById(R.id.read_num));

        setInvestNum((TextView) itemView.findViewById(R.id.tv_invest_num));

        image = (ImageView) itemView.findViewById(R.id.image);
        defaultScaleType = image.getScaleType();

        // Image width is a third of the screen width minus 35dp, and the height is two thirds of
        // that width; for example, a 1080px screen where 35dp is 105px gives 975/3 = 325 wide and
        // 325*2/3 = 216 high.
        int width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(35.0f);
        ViewGroup.LayoutParams resumeParams = image.getLayoutParams();
        resumeParams.width = width / 3;
        resumeParams.height = resumeParams.width * 2 / 3;

        image.setLayoutParams(resumeParams);
    }

    @Override
    public void bind(NNNewsInfo data) {
        TextView recIcon = this.getRecIcon();
        Boolean bool = data.canInvest();
        recIcon.setVisibility(bool.booleanValue() ? View.VISIBLE : View.GONE);

        // 新闻图片
        if (data.imgList != null && !data.imgList.isEmpty()) {
            NNImageLoader.ImageLoaderHelper imageLoaderHelper = NNImageLoader.instance;
            ImageView imageView = image;

            NNThumbnailInfo nnThumbnailInfo = data.imgList.get(0);
            // A null first thumbnail or URL is loaded as an empty string; when the list is null or
            // empty nothing is loaded and the image view keeps what it had.
            String mUrl = nnThumbnailInfo != null ? nnThumbnailInfo.url : null;
            imageLoaderHelper.loadRounded(imageView, mUrl != null ? mUrl : "", Float.valueOf(4.0f), R.mipmap.nn_feeds_default_img, newListener());
        }
        super.bind(data);
    }

    RequestListener newListener() {
        return new RequestListener() {
            @Override
            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleResourceReady((Drawable) obj, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                getImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                getImage().setImageResource(R.mipmap.nn_feeds_default_img_fail);
                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            }

            public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                getImage().setScaleType(defaultScaleType);
                // Returning false lets Glide put the drawable into the view.
                return false;
            }
        };
    }
}
