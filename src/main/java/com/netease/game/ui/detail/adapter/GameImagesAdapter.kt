/*
 * Row delegate that turns a GameImages item into a horizontal strip of images nested inside the
 * detail list. Binding sets up the inner RecyclerView with a horizontal LinearLayoutManager and
 * hands the item's images to an InvestBannerAdapter.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.ui.adapter.InvestBannerAdapter
import com.netease.game.ui.detail.model.GameImages
import com.netease.nnfeedsui.R

class GameImagesAdapter constructor(private val context: Context ,
                                    viewType: Int,
                                    adapter: RecyclerView.Adapter<*> ) : ItemDelegate<List<*>>(viewType, adapter) {

    override fun accepts(items: List<*>, position: Int)= items[position] is GameImages

    override fun onCreateViewHolder(parent: ViewGroup) = ImagesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gc_item_game_detail_game_info_images, parent, false))

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        val item = items.get(position) as GameImages
        if(holder is ImagesViewHolder) {
            // A new layout manager and adapter are built on every bind, so a recycled holder
            // replaces whatever strip it showed before.
            holder.recyclerView.layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Declares that the inner list's own size does not change with its adapter contents,
            // so RecyclerView can skip a relayout when items change.
            holder.recyclerView.setHasFixedSize(true)
            holder.recyclerView.adapter = InvestBannerAdapter(context, item.images)
        }
    }

    inner class ImagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.game_images_recyclerview)
    }
}
