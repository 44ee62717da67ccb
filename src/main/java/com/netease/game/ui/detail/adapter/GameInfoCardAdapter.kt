/*
 * Row delegate that renders a GameInfo item as a tappable card with a rounded avatar, a name and a
 * description. For rows claimed through accepts, the card layout is inflated and filled from the
 * item's url, name and des fields. A click routes to the item's gameCenterWebViewUrl and then logs
 * a tracking event tagged with the game name.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.bima.appkit.util.UriRouter
import com.netease.game.ui.detail.model.GameInfo
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.NNImageLoader

class GameInfoCardAdapter constructor(private val context: Context ,
                                      viewType: Int,
                                      adapter: RecyclerView.Adapter<*> ) : ItemDelegate<List<*>>(viewType, adapter) {

    /**
     * Claims only rows whose item is a GameInfo and declines every other type at that
     * position.
     */
    override fun accepts(items: List<*>, position: Int)= items[position] is GameInfo


    override fun onCreateViewHolder(parent: ViewGroup) = CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gc_item_game_detail_game_card, parent, false))

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        // Both casts assume accepts claimed this row and the holder came from onCreateViewHolder;
        // otherwise ClassCastException is thrown.
        var item=items.get(position) as GameInfo
        holder as CardViewHolder
        // item.url supplies the avatar image, drawn with a corner radius of 18f.
        NNImageLoader.instance.loadRoundedDefault(holder.avatarView, item.url, 18f)
        holder.nameView.text = item.name
        holder.descView.text = item.des
        holder.itemView.setOnClickListener({
            // The listener captures the item bound now, and each bind sets a new one. Routing runs
            // before the tracking call.
            UriRouter.getInstance().route(context, item.gameCenterWebViewUrl)
            EventTracker.trackEventWithParams("1020002", arrayOf("game", item.name))
        })
     }



    inner class CardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val avatarView: ImageView = itemView.findViewById(R.id.game_avatar)
        val nameView: TextView = itemView.findViewById(R.id.game_name)
        val descView: TextView = itemView.findViewById(R.id.game_description)

    }
}
