/*
 * Renders investable game entries in a RecyclerView as one delegate of a multi-type list. accepts
 * claims positions holding a GCInvestableGame, onCreateViewHolder inflates the row layout into a
 * GameViewHolder, and onBindViewHolder fills that holder from the item. Tapping a row opens the
 * game's detail screen and records a tracking event.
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
import com.netease.game.data.model.GCInvestableGame
import com.netease.game.ui.activity.GCGameDetailActivity
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.util.NNImageLoader

class GameInvestAdapter(private val context: Context, viewType: Int,
                        adapter: RecyclerView.Adapter<*>) : ItemDelegate<List<Any>>(viewType, adapter) {
    /**
     * The host adapter asks this for each position, and only GCInvestableGame entries match; the
     * cast in onBindViewHolder relies on this check having routed the item here.
     */
    override fun accepts(items: List<Any>, index: Int): Boolean {
        return items[index] is GCInvestableGame
    }


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nn_item_rec_games, parent, false)
        return GameViewHolder(view)
    }

    override fun onBindViewHolder(items: List<Any>, index: Int, holder: RecyclerView.ViewHolder) {
        val item = items[index] as GCInvestableGame
        with(holder as GameViewHolder) {
            NNImageLoader.instance.loadRoundedDefault(cover, item.icon, 18f)
            name.text = item.gameName
            desc.text = item.miniDesc
            jumpButton.text = item.redPackStatus.label
            // The button keeps its active background only while the red-pack status is the initial
            // one, and any other status gets the disabled background. Its label comes from the
            // status either way.
            if (InvestTextUtils.helper.isInitialState(item.redPackStatus.status))
                jumpButton.setBackgroundResource(R.drawable.gc_to_lottery_btn_bg)
            else
                jumpButton.setBackgroundResource(R.drawable.gc_to_lottery_btn_disable_bg)
            profit.text = "¥${InvestTextUtils.helper.formatTwoDecimals(item.pool)}"
            // Shows the status description and the sign-up count, so attendCount 12 yields "<desc>
            // | 12人报名".
            investUsers.text = "${item.redPackStatus.desc} | ${item.attendCount}人报名"
            // The listener is set again on every bind, so a recycled row always opens and reports
            // the item it now shows.
            itemView.setOnClickListener {
                GCGameDetailActivity.start(context, item.gameInvestId)
                EventTracker.trackEventWithParams("1000002", arrayOf("game", item.gameName), arrayOf("pool", item.pool.toString()), arrayOf("enroll", item.attendCount.toString()), arrayOf("invstatus", item.redPackStatus.status.toString()))
            }
        }
    }

    /**
     * Looks up the row's views once per holder, so later binds reuse them instead of searching the
     * view tree.
     */
    inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover = itemView.findViewById<ImageView>(R.id.iv_goods_cover)
        val name = itemView.findViewById<TextView>(R.id.tv_goods_name)
        val desc = itemView.findViewById<TextView>(R.id.tv_goods_des)
        val profit = itemView.findViewById<TextView>(R.id.tv_total_profit)
        val jumpButton = itemView.findViewById<TextView>(R.id.tv_jump_to_lottery)
        val investUsers = itemView.findViewById<TextView>(R.id.tv_invest_users)
    }
}
