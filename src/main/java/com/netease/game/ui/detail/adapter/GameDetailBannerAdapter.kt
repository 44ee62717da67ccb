/*
 * Renders a single ImageBanner item of the game detail list as one image. accepts claims positions
 * holding an ImageBanner, onCreateViewHolder inflates the banner layout and caches its ImageView
 * in a BannerViewHolder, and onBindViewHolder hands the item's url to BMImageLoader for that view.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.ui.detail.model.ImageBanner
import com.netease.nnfeedsui.R
import im.yixin.media.BMImageLoader

/**
 * 游戏介绍-图片轮播div-适配器
 */
class GameDetailBannerAdapter(
    private val context: Context,
    viewType: Int,
    adapter: RecyclerView.Adapter<*>
) :
    ItemDelegate<List<Any>>(viewType, adapter) {

    override fun accepts(items: List<Any>, position: Int): Boolean {
        return items[position] is ImageBanner
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.gc_item_game_detail_image_banner, parent, false)
        return BannerViewHolder(itemView)
    }

    override fun onBindViewHolder(
        items: List<Any>, position: Int, holder: RecyclerView.ViewHolder
    ) {
        // Both casts rely on accepts having matched this position; a holder or item of another
        // type would throw ClassCastException.
        val bannerViewHolder = holder as BannerViewHolder
        val banner = items[position] as ImageBanner
        // R.drawable.share_default_img is passed as the default drawable for this load.
        BMImageLoader.displayImage(
            bannerViewHolder.bannerImage,
            banner.url,
            R.drawable.share_default_img
        )
    }


    inner class BannerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val bannerImage: ImageView = itemView.findViewById(R.id.games_banner_image)
    }
}
