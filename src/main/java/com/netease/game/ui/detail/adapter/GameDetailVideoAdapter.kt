/*
 * Plays a GameVideo item inside the game detail list. accepts matches GameVideo entries, and
 * onCreateViewHolder inflates the video layout and keeps its NNPlayerView. onBindViewHolder hands
 * the player view, the video url and this adapter's context to VideoPlayerManager.play.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.player.VideoPlayerManager
import com.netease.game.ui.detail.model.GameVideo
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.module.video.NNPlayerView
import im.yixin.util.NetworkUtil

/**
 * 游戏介绍-视频-适配器
 */
class GameDetailVideoAdapter(
    private val context: Context,
    viewType: Int,
    adapter: RecyclerView.Adapter<*>
) :
    ItemDelegate<List<Any>>(viewType, adapter) {

    override fun accepts(items: List<Any>, position: Int): Boolean {
        return items[position] is GameVideo
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.gc_item_game_detail_video, parent, false)
        return VideoViewHolder(itemView)
    }

    override fun onBindViewHolder(
        items: List<Any>, position: Int, holder: RecyclerView.ViewHolder
    ) {
        // The casts depend on accepts having matched a GameVideo at this position.
        val liveViewHolder = holder as VideoViewHolder
        // autoPlay is true only when NetworkUtil.getNetType returns exactly the string "wifi" (a
        // case-sensitive equals). On any other reported network type the video is set up without
        // starting on its own.
        val video = items[position] as GameVideo
        // Start position and the last flag keep their defaults
        VideoPlayerManager.play(
            context,
            liveViewHolder.playerView,
            video.url,
            autoPlay = NetworkUtil.getNetType(context).equals("wifi")
        )
    }


    inner class VideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val playerView: NNPlayerView = itemView.findViewById(R.id.game_player_view)
    }
}
