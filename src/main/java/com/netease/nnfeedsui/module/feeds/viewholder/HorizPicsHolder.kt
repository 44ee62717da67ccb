/*
 * Shows a news item as a title plus up to three equal thumbnails in a row. The constructor
 * inflates the layout into the given parent without attaching it. initViews then fills the base
 * class's text fields and fixes each image's height once. bind later loads the images at that same
 * size and hands over to the base bind last. Each image is a third of the screen width minus 36dp
 * wide, and its height is that width times 80/113.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.common.util.ScreenUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.util.NNImageLoader

/**
 * itemView1 is the parent and is cast to ViewGroup, so passing a view that is not a ViewGroup
 * throws ClassCastException.
 */
class HorizPicsHolder(itemView1: View, type:String) : NNFeedsBaseViewHolder(LayoutInflater.from(itemView1.context).inflate(R.layout.nn_feeds_item_horiz_pics, itemView1 as ViewGroup, false), type) {

    init {

        initViews()
    }

    fun initViews() {
        run { title = itemView.findViewById<TextView>(R.id.title) }
        run { source = itemView.findViewById<TextView>(R.id.source) }
        run { recIcon = itemView.findViewById<TextView>(R.id.recommend_icon) }
        run { readNum = itemView.findViewById<TextView>(R.id.read_num) }
        run { investNum = itemView.findViewById<TextView>(R.id.tv_invest_num) }

        // Heights are set once here, at construction; they depend only on screen width, not on the
        // item.
        updateImageHeights()
    }

    override fun bind(newsInfo: NNNewsInfo) {
        title.text = newsInfo.title.trim()

        // For example, a 1080px screen at density 3 gives a padding of 108 and a width of
        // (1080-108)/3 = 324. The height is then 324*80/113 = 229 after integer division. This
        // must match updateImageHeights so the requested image size fits the view.
        val screenWidth = ScreenUtil2.getScreenWidth()
        val padding = ScreenUtil2.dp2px(36f)
        val imageWidth = (screenWidth - padding) / 3
        val imageHeight = imageWidth * 80 / 113

        val thumbnailList = newsInfo.imgList
        // The elvis applies before the comparison, so a null list counts as size 0 and loads
        // nothing. The outer two images use a 4f corner radius with mirrored boolean flags; the
        // middle one has no radius.
        if (thumbnailList?.size ?: 0 >= 1)
            NNImageLoader.loadSizedCorners(itemView.findViewById<ImageView>(R.id.image_1)
                    , newsInfo.imgList[0]?.url ?: "", imageWidth, imageHeight
                    , 4f, true, false, true, false, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable> {
                // On failure the view switches to CENTER_INSIDE and shows the failure drawable.
                // Returning false leaves Glide's own failure handling in place.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    itemView.findViewById<ImageView>(R.id.image_1).scaleType = ImageView.ScaleType.CENTER_INSIDE
                    itemView.findViewById<ImageView>(R.id.image_1).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })

        // The fallbacks here and on the next check (1 and 2) are both below their thresholds, so a
        // null list still skips every image. A list shorter than three loads only as many views as
        // it has entries.
        if (newsInfo.imgList?.size ?: 1 >= 2)
            NNImageLoader.loadSized(itemView.findViewById<ImageView>(R.id.image_2)
                    , newsInfo.imgList[1]?.url ?: "", imageWidth, imageHeight
                    , 0f, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    itemView.findViewById<ImageView>(R.id.image_2).scaleType = ImageView.ScaleType.CENTER_INSIDE
                    itemView.findViewById<ImageView>(R.id.image_2).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })

        if (newsInfo.imgList?.size ?: 2 >= 3)
            NNImageLoader.loadSizedCorners(itemView.findViewById<ImageView>(R.id.image_3)
                    , newsInfo.imgList[2]?.url ?: "", imageWidth, imageHeight
                    , 4f, false, true, false, true, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    itemView.findViewById<ImageView>(R.id.image_3).scaleType = ImageView.ScaleType.CENTER_INSIDE
                    itemView.findViewById<ImageView>(R.id.image_3).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })

        // The base bind runs last, after the title and images here are set.
        super.bind(newsInfo)
    }

    /**
     * Changes only the heights and keeps each view's width from the layout. Reassigning
     * layoutParams makes the view apply the new height.
     */
    fun updateImageHeights() {
        val screenWidth = ScreenUtil2.getScreenWidth()
        val padding = ScreenUtil2.dp2px(36f)
        val imageWidth = (screenWidth - padding) / 3
        val imageHeight = imageWidth * 80 / 113

        var para = itemView.findViewById<ImageView>(R.id.image_1).layoutParams
        para.height = imageHeight
        itemView.findViewById<ImageView>(R.id.image_1).layoutParams = para

        para = itemView.findViewById<ImageView>(R.id.image_2).layoutParams
        para.height = imageHeight
        itemView.findViewById<ImageView>(R.id.image_2).layoutParams = para

        para = itemView.findViewById<ImageView>(R.id.image_3).layoutParams
        para.height = imageHeight
        itemView.findViewById<ImageView>(R.id.image_3).layoutParams = para
    }
}
