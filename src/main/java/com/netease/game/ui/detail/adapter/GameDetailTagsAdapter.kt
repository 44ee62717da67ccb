/*
 * Shows a GameTags item as a flow of small tag labels. accepts matches GameTags entries, and
 * onCreateViewHolder inflates a layout holding a TagFlowLayout. onBindViewHolder passes the item
 * to bindTags, which wraps tags.tags in a TagFlowAdapter whose getView builds each label in code
 * from this adapter's context.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.base.common.util.ScreenUtil2
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.ui.detail.model.GameTags
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.module.goods.widget.FlowLayout
import com.netease.nnfeedsui.module.goods.widget.TagFlowAdapter
import com.netease.nnfeedsui.module.goods.widget.TagFlowLayout

/**
 * 游戏介绍-标签栏-适配器
 */
class GameDetailTagsAdapter(
    private val context: Context,
    viewType: Int,
    adapter: RecyclerView.Adapter<*>
) :
    ItemDelegate<List<Any>>(viewType, adapter) {

    override fun accepts(items: List<Any>, position: Int): Boolean {
        return items[position] is GameTags
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.gc_item_game_detail_game_flow_tag, parent, false)
        return TagViewHolder(itemView)
    }

    override fun onBindViewHolder(
        items: List<Any>, position: Int, holder: RecyclerView.ViewHolder
    ) {
        // The casts depend on accepts having matched a GameTags at this position.
        val liveViewHolder = holder as TagViewHolder
        val tag = items[position] as GameTags
        bindTags(liveViewHolder, tag)
    }


    /**
     * A new TagFlowAdapter is built on every bind and assigned to the holder's TagFlowLayout, so a
     * recycled holder shows the current item's tags rather than the ones from its previous item.
     */
    private fun bindTags(holder: TagViewHolder, tags: GameTags) {
        val tagAdapter = object : TagFlowAdapter<String>(tags.tags) {
            override fun getView(
                parent: FlowLayout,
                position: Int,
                t: String?
            ): View {
                // Each label is a fresh TextView styled in code: 18dp tall, centered, 6dp left and
                // right padding with none at top or bottom, 12dip text, R.color.color_5F83F6 text
                // color and the game_flow_tag_bg background; every dp size is converted with
                // ScreenUtil2.dp2px.
                val tv = TextView(context)
                tv.height = ScreenUtil2.dp2px(18f)
                tv.gravity = Gravity.CENTER
                tv.setPadding(
                    ScreenUtil2.dp2px(6f),
                    ScreenUtil2.dp2px(0f),
                    ScreenUtil2.dp2px(6f),
                    ScreenUtil2.dp2px(0f)
                )
                // t is nullable, and a null tag leaves the TextView with empty text.
                tv.text = t
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                tv.setTextColor(context.resources.getColor(R.color.color_5F83F6))
                tv.setBackgroundResource(R.drawable.game_flow_tag_bg)
                return tv
            }
        }
        holder.tagFlowLayout.adapter = tagAdapter
    }


    inner class TagViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tagFlowLayout: TagFlowLayout = itemView.findViewById(R.id.game_tag_flow)
    }
}
