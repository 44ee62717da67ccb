/*
 * Wallet summary panel that shows the cash balance and money in transit, and links to the wallet
 * web page, investment history and in-transit funds. On creation it inflates its layout and wires
 * the click listeners. If the host context is a LifecycleOwner, it also observes two LiveData
 * holders that write formatted amounts into their text views. It then requests the balance from
 * the server. A successful reply is posted to moneyLiveData and clears the host
 * NNTodayInvestActivity's state view; a failure shows that activity's error state with a retry
 * that requests again.
 */
package com.netease.nnfeedsui.widget

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.base.common.util.LogUtil2
import com.netease.bima.appkit.router.BimaRouter
import com.netease.bima.appkit.router.WebPageRouter
import com.netease.bima.build.WebUrls
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.module.goods.activity.NNOnTheWayMoneyActivity
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.util.subscribeWithCallbacks

class NNMyMoneyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    private val tag = "NNMyMoneyLayout"
    private val moneyLiveData: MutableLiveData<Double>
    private val onTheWayLiveData: MutableLiveData<Double>

    init {
        moneyLiveData = MutableLiveData()
        onTheWayLiveData = MutableLiveData()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.nn_layout_my_money, this)
        findViewById<TextView>(R.id.tv_see_detail).setOnClickListener(SeeDetailClickListener)
        findViewById<LinearLayout>(R.id.ll_my_invest_history).setOnClickListener(InvestHistoryClickListener(context))

        // When the context is not a LifecycleOwner, nothing observes the LiveData, so a fetched
        // balance is stored but never shown.
        if (context is LifecycleOwner) {
            moneyLiveData.observe(context as LifecycleOwner, object : Observer<Double> {
                override fun onChanged(d: Double?) {
                    // Null values are skipped, so the view keeps its last amount.
                    if (d != null) {
                        setMoney(d)
                    }
                }
            })
            onTheWayLiveData.observe(context as LifecycleOwner, object : Observer<Double> {
                override fun onChanged(d: Double?) {
                    if (d != null) {
                        setOnTheWayMoney(d)
                    }
                }
            })
        }

        // Runs after the observers are attached, so an immediate reply still reaches the views.
        getMyMoney()
    }

    private fun setMoney(d: Double) {
        val tvMoney = findViewById<TextView>(R.id.tv_money)
        tvMoney.text = "￥" + InvestTextUtils.helper.formatTwoDecimals(d)
    }

    private fun setOnTheWayMoney(d: Double) {
        val tvOnTheWayMoney = findViewById<TextView>(R.id.tv_money_on_the_way)
        tvOnTheWayMoney.text = "在途资金 ¥" + InvestTextUtils.helper.formatTwoDecimals(d)
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's other paint flags and adds an underline.
        findViewById<TextView>(R.id.tv_money_on_the_way).paintFlags = findViewById<TextView>(R.id.tv_money_on_the_way).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The listener is replaced on each update; a click logs two tracking events, then opens
        // the in-transit page with "TodayInvest" as its source argument.
        tvOnTheWayMoney.setOnClickListener {
            EventTracker.trackOnTheWayMoneyClick()
            EventTracker.trackOnTheWayPageLoad()
            val context = context
            NNOnTheWayMoneyActivity.start(context,"TodayInvest")

        }
    }

    fun getMyMoney() {
        val apiCall = NNServerApi.get().walletRmb
        val nextCall: (Double) -> Unit = { d ->
            moneyLiveData.value = d
            notifyInvestRefresh()
        }
        val errorCall: (Throwable) -> Unit = { throwable ->
            LogUtil2.verbose(tag, "获取奖金失败：" + throwable.message)
            openTodayInvest(throwable.message)
        }
        apiCall.subscribeWithCallbacks(onError = errorCall, onNext = nextCall)
    }

    private fun openTodayInvest(s: String?) {
        val activity = context
        // Only an NNTodayInvestActivity host shows an error; in any other context a failure is
        // only logged. The retry lambda calls getMyMoney again.
        if (activity is NNTodayInvestActivity) {
            activity.showErrorState(s) { getMyMoney() }
        }
    }

    private fun notifyInvestRefresh() {
        val activity = context
        if (activity is NNTodayInvestActivity) {
            // Called only after a successful fetch, so an error view shown by openTodayInvest is
            // removed once a retry succeeds.
            activity.hideStateView()
        }
    }

    /**
     * Holds no state, so a single object serves every instance of this layout.
     */
    private object SeeDetailClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            EventTracker.trackWalletClick()
            WebPageRouter.openWebPage(WebUrls.getRmbWalletUrl())
        }
    }

    /**
     * Keeps the layout's context so it can start the history activity from it.
     */
    private class InvestHistoryClickListener(private val context: Context): View.OnClickListener {
        override fun onClick(v: View?) {
            NNMyInvestHistoryActivity.start(context)
        }
    }
}
