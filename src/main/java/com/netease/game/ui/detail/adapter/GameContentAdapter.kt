/*
 * Row delegate that renders a GameContent item as a single block of text inside a multi-type
 * RecyclerView list. The host adapter asks accepts for each position. For rows it claims,
 * onCreateViewHolder inflates the text row and onBindViewHolder copies the item's content into it.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.ui.detail.model.GameContent
import com.netease.nnfeedsui.R

class GameContentAdapter constructor(private val context: Context ,
                                     viewType: Int,
                                     adapter: RecyclerView.Adapter<*> ) : ItemDelegate<List<*>>(viewType, adapter) {

    /**
     * Claims only rows whose item is a GameContent.
     */
    override fun accepts(items: List<*>, position: Int)= items[position] is GameContent

    override fun onCreateViewHolder(parent: ViewGroup) = ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gc_item_game_detail_game_info_content, parent, false))

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        // The cast relies on accepts having claimed this position; any other item type here throws
        // ClassCastException.
        val item = items.get(position) as GameContent
        // A holder of another type is left unbound.
        if(holder is ContentViewHolder) {
            holder.contentView.text = item.content
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView = itemView.findViewById(R.id.game_content_textview)
    }
}
