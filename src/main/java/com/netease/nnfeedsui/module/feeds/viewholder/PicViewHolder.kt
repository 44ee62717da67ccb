/*
 * Shows a feed item with up to three images: one of full cell height and two of about half that,
 * sized once from the screen width when the holder is built. The constructor inflates the item
 * layout, and the init block looks up the views and sets the image heights before any bind can
 * run. bind sets the title and loads each image that has an entry in imgList through NNImageLoader
 * with a default placeholder. When a load fails, it swaps in a centered failure image. It then
 * hands the data to the base class bind.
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
 * The passed view is used as the parent for inflation with attachToRoot false, so the row gets
 * layout params from that parent but is not added to it.
 */
class PicViewHolder(view: View, type:String): NNFeedsBaseViewHolder(
    LayoutInflater.from(view.context).inflate(R.layout.nn_feeds_item_pic, view as ViewGroup?, false), type
) {

    lateinit var firstImage: ImageView
    lateinit var secondImage: ImageView
    lateinit var thirdImage: ImageView

    init {
        initViews()
    }

    fun initViews() {
        title = itemView.findViewById(R.id.title)
        source = itemView.findViewById(R.id.source)
        recIcon = itemView.findViewById(R.id.recommend_icon)
        readNum = itemView.findViewById(R.id.read_num)
        investNum = itemView.findViewById(R.id.tv_invest_num)

        firstImage = itemView.findViewById(R.id.image_1)
        secondImage = itemView.findViewById(R.id.image_2)
        thirdImage = itemView.findViewById(R.id.image_3)
        // Heights are set once per holder here, since they depend only on screen width and never
        // on the bound item.
        layoutImages()
    }

    override fun bind(data: NNNewsInfo) {
        title.text = data.title.trim()
        // An image is loaded only if imgList has an entry at its index; for this first check a
        // null imgList counts as no images.
        if ((data?.imgList?.size ?: 0) >= 1) {
            // FIT_XY is set again on every bind because an earlier failure on this reused holder
            // may have left the view in CENTER_INSIDE.
            firstImage.scaleType = ImageView.ScaleType.FIT_XY
            NNImageLoader.loadRoundedCorners(firstImage,
                data?.imgList?.get(0)?.url ?: "",
                4f,
                true, false, true, false,
                R.mipmap.nn_feeds_default_img,
                object : RequestListener<Drawable> {
                    // Shows the failure image centered instead of stretched; returning false
                    // leaves Glide to go on with its usual failure handling for the target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        firstImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        firstImage.setImageResource(R.mipmap.nn_feeds_default_img_fail)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
        }
        if ((data?.imgList?.size ?: 1) >= 2) {
            // Same flow as the first image with the second imgList entry; only the four corner
            // flags passed to loadRoundedCorners differ.
            secondImage.scaleType = ImageView.ScaleType.FIT_XY
            NNImageLoader.loadRoundedCorners(secondImage,
                data?.imgList?.get(1)?.url ?: "",
                4f,
                false, true, false, false,
                R.mipmap.nn_feeds_default_img,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        secondImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        secondImage.setImageResource(R.mipmap.nn_feeds_default_img_fail)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })

        }
        if ((data?.imgList?.size ?: 2) >= 3) {
            thirdImage.scaleType = ImageView.ScaleType.FIT_XY
            NNImageLoader.loadRoundedCorners(thirdImage,
                data?.imgList!![2]?.url ?: "",
                4f,
                false, false, false, true,
                R.mipmap.nn_feeds_default_img,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        thirdImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        thirdImage.setImageResource(R.mipmap.nn_feeds_default_img_fail)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The picture count in tv_num is filled in from picNum only once the third
                        // image has loaded.
                        itemView?.run {
                            findViewById<TextView>(R.id.tv_num)?.run {
                                text = data.picNum.toString()
                            }
                        }
                        return false
                    }
                })
        }
        // The base class bind runs last, after all image requests for this item have been started.
        super.bind(data)
    }

    fun layoutImages() {
        // Example: a 1080 px screen at 3x density gives (1080 - 90) / 3 = 330 px per cell.
        val cellWidth = (ScreenUtil2.getScreenWidth()-ScreenUtil2.dp2px(30f))/3 //去掉间隔和区域

        var layoutParams = firstImage.layoutParams
        // The tall image covers two cells at a 228:174 width-to-height ratio; with cellWidth 330,
        // 330*2*174/228 = 503 px in integer arithmetic.
        val imageHeight = cellWidth*2*174/228
        // Each small image is half the tall height less 1dp, e.g. 503/2 - 3 = 248 px, so the two
        // together come to 496 px against the tall image's 503 px.
        val smallHeight = imageHeight /2 - ScreenUtil2.dp2px(1f)
        layoutParams.height = imageHeight
        // Assigning the params back, not just changing the object, makes the view request a new
        // layout with the new height.
        firstImage.layoutParams = layoutParams

        layoutParams = secondImage.layoutParams
        layoutParams.height = smallHeight
        secondImage.layoutParams = layoutParams

        layoutParams = thirdImage.layoutParams
        layoutParams.height = smallHeight
        thirdImage.layoutParams = layoutParams
    }
}
