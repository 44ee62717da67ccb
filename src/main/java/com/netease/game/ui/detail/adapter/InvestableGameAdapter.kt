/*
 * Binds one GCInvestableGame row of the investable games list and makes the row open that game's
 * detail screen. onBindViewHolder fills the holder's cached views in turn: rounded icon, name, an
 * optional description, a status label styled by the red-pack status, the pool text, a countdown
 * line and the sign-up count. Each conditional sets both of its outcomes, because RecyclerView
 * reuses holders and a view left untouched would keep the previous row's content.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.common.util.DateFormatUtils
import com.netease.base.common.util.StringUtil2
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.data.model.GCInvestableGame
import com.netease.game.ui.activity.GCGameDetailActivity
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.util.NNImageLoader

class InvestableGameAdapter(
    private val context: Context,
    viewType: Int,
    adapter: RecyclerView.Adapter<*>
) : ItemDelegate<List<Any>>(viewType, adapter) {
    override fun accepts(items: List<Any>, position: Int): Boolean {
        return items[position] is GCInvestableGame
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.gc_item_invest_list_game, parent, false)
        return InvestableGameViewHolder(itemView)
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder) {
        val investableGame = items[position] as GCInvestableGame
        val viewHolder = holder as InvestableGameViewHolder
        NNImageLoader.instance.loadRoundedDefault(viewHolder.coverImage, investableGame.icon, 18f)
        viewHolder.nameText.text = investableGame.gameName
        // An empty miniDesc hides the description with GONE so it takes no space. Otherwise the
        // view is made visible again before its text is set.
        if (StringUtil2.isEmpty(investableGame.miniDesc)) {
            viewHolder.descText.visibility = View.GONE
        } else {
            viewHolder.descText.visibility = View.VISIBLE
            viewHolder.descText.text = investableGame.miniDesc
        }
        // When InvestTextUtils treats the red-pack status as initial, the label gets the
        // gc_corner_8_solid_5f83f6 background with color_ffffffff text. Any other status gets the
        // eaeaea background and color_aaaaaa text, and the label text is the status desc in both
        // cases.
        if (InvestTextUtils.helper.isInitialState(investableGame.redPackStatus.status)) {
            viewHolder.statusText.setBackgroundResource(R.drawable.gc_corner_8_solid_5f83f6)
            viewHolder.statusText.setTextColor(context.resources.getColor(R.color.color_ffffffff))
        } else {
            viewHolder.statusText.setBackgroundResource(R.drawable.gc_corner_8_solid_eaeaea)
            viewHolder.statusText.setTextColor(context.resources.getColor(R.color.color_aaaaaa))
        }
        viewHolder.statusText.text = investableGame.redPackStatus.desc
        viewHolder.profitText.text = "当前奖池 ¥"+InvestTextUtils.helper.formatTwoDecimals(investableGame.pool)+" (增长中)"
        // The countdown uses the first time still ahead. Before lotteryTime it shows the time
        // until sign-up closes (报名截止). Once that has passed but awardTime is still ahead, it shows
        // the time until the draw (开奖). With both past, the line is cleared. For example, a
        // lotteryTime an hour ago and an awardTime two hours ahead give the draw countdown.
        if (DateFormatUtils.isFuture(investableGame.lotteryTime)) {
            viewHolder.lotteryTimeText.text = "${DateFormatUtils.formatTimeUntil(investableGame.lotteryTime)}后报名截止"
        } else if (DateFormatUtils.isFuture(investableGame.awardTime)) {
            viewHolder.lotteryTimeText.text = "${DateFormatUtils.formatTimeUntil(investableGame.awardTime)}后开奖"
        } else {
            viewHolder.lotteryTimeText.text = ""
        }
        viewHolder.attendText.text = "${investableGame.attendCount}人已报名"

        // The listener is set again on each bind and captures this position's game. The lefttime
        // parameter is always computed from lotteryTime, even when the row shows the draw
        // countdown or nothing.
        viewHolder.itemView.setOnClickListener {
            GCGameDetailActivity.start(context, investableGame.gameInvestId)
            EventTracker.trackEventWithParams(
                "1010002",
                arrayOf("game", investableGame.gameName),
                arrayOf("pool", investableGame.pool.toString()),
                arrayOf("enroll", investableGame.attendCount.toString()),
                arrayOf("invstatus", investableGame.redPackStatus.status.toString()),
                arrayOf("lefttime", DateFormatUtils.formatTimeUntil(investableGame.lotteryTime))
            )
        }
    }

    inner class InvestableGameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.iv_goods_cover)
        val nameText: TextView = itemView.findViewById(R.id.tv_goods_name)
        val descText: TextView = itemView.findViewById(R.id.tv_goods_des)
        val profitText: TextView = itemView.findViewById(R.id.tv_total_profit)
        val statusText: TextView = itemView.findViewById(R.id.tv_status_label)
        val lotteryTimeText: TextView = itemView.findViewById(R.id.tv_lottery_time)
        val attendText: TextView = itemView.findViewById(R.id.tv_attend_count)
    }
}
