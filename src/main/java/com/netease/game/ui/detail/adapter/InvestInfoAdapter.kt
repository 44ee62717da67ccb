/*
 * Binds an InvestInfo item to an NNInvestInfoView and wires its two taps. onBindViewHolder casts
 * the item and holder and calls bindInvestInfo, which pushes period, pool, times, attendee count,
 * avatars and button state through the view's chained setters. Tapping the invest button opens
 * NNInvestDialog through showInvestDialog, and when the dialog reports a changed amount the detail
 * is reloaded through the activity-scoped GCGameDetailViewModel. Tapping the user area opens
 * GCGameInvestUserActivity. Each tap also sends an EventTracker event whose parameters are
 * two-element string arrays of name and value.
 */
package com.netease.game.ui.detail.adapter

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.game.ui.activity.GCGameInvestUserActivity
import com.netease.game.ui.detail.model.InvestInfo
import com.netease.game.ui.viewmodel.GCGameDetailViewModel
import com.netease.game.ui.viewmodel.ParamViewModelFactory
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.module.invest.dialog.AmountListener
import com.netease.nnfeedsui.module.invest.dialog.NNInvestDialog
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.widget.NNInvestInfoView

/**
 * 游戏介绍-投资区域-适配器
 */
class InvestInfoAdapter(
    private val context: Context,
    viewType: Int,
    adapter: RecyclerView.Adapter<*>
) :
    ItemDelegate<List<Any>>(viewType, adapter) {

    override fun accepts(items: List<Any>, position: Int): Boolean {
        return items[position] is InvestInfo
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.gc_item_game_detail_invest_info, parent, false)
        return InvestInfoViewHolder(itemView)
    }

    override fun onBindViewHolder(
        items: List<Any>, position: Int, holder: RecyclerView.ViewHolder
    ) {
        // The casts rely on accepts having matched an InvestInfo at this position.
        val investInfo = items[position] as InvestInfo
        val investInfoHolder = holder as InvestInfoViewHolder
        bindInvestInfo(investInfo, investInfoHolder)
    }


    /**
     * 加载投资信息
     */
    private fun bindInvestInfo(
        investInfo: InvestInfo,
        holder: InvestInfoViewHolder
    ) {
        // The listener lambdas are created on every bind and close over this bind's investInfo and
        // holder, so a tap acts on the item currently shown.
        holder.investInfoView.applyInvestType(2)
            .setPeriod(investInfo.period)
            .setProfit(investInfo.pool)
            .setTimeInfo(
                investInfo.lotteryTime,
                investInfo.awardTime
            )
            .setInvestedPersonNum(
                investInfo.attendCount
            )
            .setAvatars(
                investInfo.topInvestUserHeadImages
            )
            .setInvestButton(
                investInfo.button.clickable,
                investInfo.button.buttonText
            )
            .setInvestButtonClickListener {
                // The dialog is opened before this click event is logged, and showInvestDialog
                // logs its own event too, so one tap records two events.
                showInvestDialog(investInfo, holder)
                EventTracker.trackEventWithParams(
                    "1020005",
                    arrayOf("game", investInfo.gameName),
                    arrayOf("invbutton", investInfo.button.buttonText)
                )
            }
            .setUserClickListener {
                // The attendee count and game name go to the user list screen along with
                // gameInvestId.
                GCGameInvestUserActivity.start(
                    context,
                    investInfo.gameInvestId,
                    investInfo.attendCount,
                    investInfo.gameName
                )
                EventTracker.trackEventWithParams(
                    "1020004",
                    arrayOf("game", investInfo.gameName),
                    arrayOf("enroll", investInfo.attendCount.toString())
                )
            }
    }

    private fun showInvestDialog(
        investInfo: InvestInfo,
        holder: InvestInfoViewHolder
    ) {
        NNInvestDialog.show(
            context,
            investInfo.gameInvestId,
            investInfo.gameName,
            2,
            object : AmountListener {
                override fun onAmountChanged(amount: Double) {
                    // The context cast requires this adapter to be created with a
                    // FragmentActivity. ViewModelProviders.of then returns the ViewModel held for
                    // that activity, so loadGameDetail re-fetches the same gameInvestId on the
                    // screen's shared GCGameDetailViewModel rather than on a new instance.
                    ViewModelProviders.of(
                        context as FragmentActivity,
                        ParamViewModelFactory(context)
                    )
                        .get(GCGameDetailViewModel::class.java)
                        .loadGameDetail(investInfo.gameInvestId)
                }
            }
        )
        EventTracker.trackEventWithParams(
            "1030001",
            arrayOf("game", investInfo.gameName)
        )
    }


    inner class InvestInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val investInfoView: NNInvestInfoView = itemView.findViewById(R.id.invest_info)
    }
}
