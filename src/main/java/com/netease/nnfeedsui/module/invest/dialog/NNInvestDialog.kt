/*
 * Shows a bottom-sheet dialog where the user stakes "星钻" balance on a news item, goods item or
 * game, chosen by investType 0, 1 or 2. The dialog registers itself with NNInvestDialogViewModel,
 * asks it for wallet info, and receives results through the InvestResultListener methods. The
 * entered amount is kept in one EditText: the plus and minus buttons, the text watcher and
 * bindWalletInfo all pass through applyCount. applyCount clamps the amount against the balance and
 * the daily remaining limit and sets the button states. Which tracking events fire depends on
 * investType, and show() is the entry point that supplies the arguments and the outside callback.
 */
package com.netease.nnfeedsui.module.invest.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.bima.appkit.BimaRouter
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.data.model.NNWalletInfo
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity
import com.netease.nnfeedsui.module.invest.viewmodel.NNInvestDialogViewModel
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment

/**
 * Implements InvestResultListener so the view model can report exit status and success back to the
 * dialog.
 */
class NNInvestDialog : NNBottomSheetDialogFragment(),View.OnClickListener,InvestResultListener {


    //-----------字段定义block start-----------
    /**
     * 我的星钻
     */
    private var myBalance: Double = 0.0

    /**
     * 输入框默认值，为0
     */
    private var defaultValue: Int = 0

    /**
     * 输入框数值过滤器
     */
    private var amountPicker:DecimalInputFilter? = null

    /**
     * 投资的资讯、商品或游戏的id
     */
    private lateinit var newsIdOrGoodsId:String

    /**
     * 投资的资讯Id
     */
    private var investId:Int = -1
    /**
     * 每日投资上限
     */
    private var todayRemainLimit:Int = 100

    /**
     * 投资成功
     */
    private var investSucceeded = false

    /**
     * 预设个数，默认为3
     */
    private var presetCount = 3

    /**
     * 调用的页面传入的监听，在投资成功时调用
     */
    private lateinit var outsideCallback:AmountListener

    /**
     * 投资的类型
     */
    private var investType:Int = 0

    private lateinit var viewModel: NNInvestDialogViewModel

    //-----------字段定义block end-----------

    //-----------生命周期block start-----------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment; setDialog hands the view model this instance for its result
        // callbacks.
        viewModel = ViewModelProviders.of(this).get(NNInvestDialogViewModel::class.java)
        viewModel.setDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nn_dialog_invest,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because every helper reads views through
        // requireView().
        initViews()
    }
    //-----------生命周期block end-----------

    //-----------初始化block start-----------

    private fun initViews(){
        // Must run first: investId, investType and newsIdOrGoodsId drive the load call below and
        // every tracking call.
        readArguments()
        bindClickListeners()
        amountPicker = DecimalInputFilter(presetCount)
        viewModel.getWalletLiveData().observe(this, Observer { walletInfo ->
            walletInfo?.let {
                bindWalletInfo(walletInfo)
            }
        })
        // Attached before the wallet load, so the setText in bindWalletInfo triggers
        // afterTextChanged and sets the initial button states.
        requireView().findViewById<EditText>(R.id.et_invest_value).addTextChangedListener(InvestTextWatcher())
        // Any type other than 0, 1 or 2 loads nothing and leaves the limit at its default.
        when(investType){
            0 -> viewModel.loadWalletInfo(investId)
            1 -> viewModel.loadWalletInfoById(investId)
            2 -> viewModel.loadGameWalletInfo(investId)
        }
        trackEcidEvent("0110003")
    }

    private fun readArguments(){
        arguments?.apply {
            // The casts throw if a key is missing or has another type; show() always puts all
            // three keys.
            newsIdOrGoodsId = get("newsIdOrGoodsId") as String
            investId = get("investId") as Int
            investType = get("TYPE") as Int
        }
    }

    /**
     * The tag keeps the original balance text so applyCount can restore it after showing "已达上限" or
     * "星钻不足". Example: balance 0 writes "0", and the watcher disables confirm. applyCount(0)
     * raises the value to 1, then lowers it to 0 because 1 > 0.0, so both buttons end disabled.
     */
    private fun bindWalletInfo(info:NNWalletInfo){
        myBalance = info.myBalance
        todayRemainLimit = info.todayRemainInvestLimit
        requireView().findViewById<TextView>(R.id.tv_my_currency).text = "我的星钻：${info.myBalance}"
        requireView().findViewById<TextView>(R.id.tv_my_currency).tag = "我的星钻：${info.myBalance}"
        if(myBalance <= 0){
            requireView().findViewById<EditText>(R.id.et_invest_value).setText("0")
        }else{
            requireView().findViewById<EditText>(R.id.et_invest_value).setText("1")
        }
        requireView().findViewById<TextView>(R.id.tv_tip1).text = "• 星钻仅做质押使用，结算后退还，只收取交易费"
        // taxRate is a fraction, so 0.05 is shown as "5.0%".
        requireView().findViewById<TextView>(R.id.tv_tip2).text = "• 交易费：押入星钻的${info.taxRate*100}%"
        requireView().findViewById<TextView>(R.id.tv_limit_tip).text = "押多抢更多(每人最高限额${info.investLimit}个)"
    }

    private fun bindClickListeners(){
        requireView().findViewById<ImageView>(R.id.iv_plus_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_minus_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close_2).setOnClickListener(this)
    }
    //-----------初始化block end-----------
    //**************功能方法block start***************************
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close,R.id.iv_close_2 -> {
                dismiss()
                trackGameEvent("1030006")
            }
            R.id.iv_minus_btn -> {
                decreaseAmount()
                trackEcidEvent("0110006")
            }
            R.id.iv_plus_btn -> {
                increaseAmount()
                trackEcidEvent("0110005")
            }
            // Games go through loadInvestedInfo; every other type goes through invest with the
            // item id.
            R.id.tv_confirm_btn -> {
                val value = getInputValue()
                when (investType) {
                    2 -> {
                        viewModel.loadInvestedInfo(investId, value,investType)
                        trackGameEvent("1030005",value)
                    }
                    else -> {
                        viewModel.invest(newsIdOrGoodsId, investId, value,investType)
                        trackEcidEvent("0110002")
                    }
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        //关闭事件上报
        trackEcidEvent("0110001")
        if(investSucceeded){
            //投注成功关闭
            trackEcidEvent("0110009")
        }
    }


    /**
     * 加一个投资数
     */
    private fun increaseAmount(){
        val curValue = getInputValue()
        val amount = applyCount(curValue + 1)
        setInputValue(amount)
        // Reports the amount from before the increment.
        trackGameEvent("1030003",curValue)
    }

    /**
     * 减一个投资数
     */
    private fun decreaseAmount(){
        val curValue = getInputValue()
        val amount = applyCount(curValue - 1)
        // setText re-enters the text watcher, so applyCount runs a second time for the same value.
        setInputValue(amount)
        trackGameEvent("1030004",curValue)
    }

    private fun setInputValue(value:Int){
        requireView().findViewById<EditText>(R.id.et_invest_value).setText("$value")
    }

    private fun getInputValue():Int{
        val valueStr = requireView().findViewById<EditText>(R.id.et_invest_value).text.toString()
        return if(valueStr.isNotEmpty())
            // toInt throws NumberFormatException on text that is not a plain Int, including values
            // beyond Int range.
            valueStr.toInt()
        else
            defaultValue
    }

    /**
     * Updates the balance text and the plus/minus buttons and returns the clamped value, but only
     * callers that pass the result to setInputValue change the field. The clamps run in this
     * order: raise to 1, cap at the limit, cap at the balance, then disable plus at exactly the
     * balance. Because the balance cap comes last, it wins and can drop the value to 0. Example:
     * balance 5.7, limit 100, count 7 gives 5 with "星钻不足". With limit 3 and balance 10, count 4
     * gives 3 with "已达上限".
     */
    private fun applyCount(count:Int):Int{
        var curValue = count
        var enable = true
        var resourceId = R.drawable.investment_icon_white_increase
        var currencyText = requireView().findViewById<TextView>(R.id.tv_my_currency).tag.toString()
        if(curValue < 1){
            curValue = 1
        }
        if(curValue >= todayRemainLimit){
            curValue = todayRemainLimit
            resourceId = R.mipmap.investment_icon_gray_increase
            enable = false
            currencyText = "已达上限"
        }
        if(curValue > myBalance){
            curValue = myBalance.toInt()
            enable = false
            currencyText = "星钻不足"
            resourceId = R.mipmap.investment_icon_gray_increase
        }
        // Reaching the balance exactly only disables plus; the text stays as the original balance
        // unless an earlier branch replaced it.
        if(curValue == myBalance.toInt()){
            enable = false
            resourceId = R.mipmap.investment_icon_gray_increase
        }
        requireView().findViewById<TextView>(R.id.tv_my_currency).text = "$currencyText"
        requireView().findViewById<ImageView>(R.id.iv_plus_btn).isEnabled = enable
        requireView().findViewById<ImageView>(R.id.iv_plus_btn).setImageResource(resourceId)
        // Minus is enabled only above 1, which matches the lower clamp.
        if(curValue <= 1){
            requireView().findViewById<ImageView>(R.id.iv_minus_btn).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_minus_btn).setImageResource(R.mipmap.investment_icon_gray_decrease)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_minus_btn).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_minus_btn).setImageResource(R.drawable.investment_icon_black_decrease)
        }
        return curValue
    }


    private fun enableConfirmButton(){
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).isEnabled = true
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).setTextColor(Color.parseColor("#ffffff"))
    }

    private fun disableConfirmButton(){
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).isEnabled = false
        // Same white as the enabled state with 0x66 alpha.
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).setTextColor(Color.parseColor("#66ffffff"))
    }
    //**************功能方法 block end***************************

    inner class InvestTextWatcher :TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                val valueStr = s.toString()
                val value:Int
                if(valueStr.isNotEmpty())
                    value = valueStr.toInt()
                else
                    value = defaultValue
                // The confirm rule checks only the balance, not the daily limit. A typed value
                // above the balance stays in the field because applyCount's result is discarded
                // here.
                if(value <= 0 || value > myBalance){
                    disableConfirmButton()
                }else{
                    enableConfirmButton()
                }
                applyCount(value)

                trackEcidEvent("0110003",value)
                trackGameEvent("1030002",value)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }


    override fun onExitStatusChanged(isExit:Boolean) {
        // Only clickability changes; isEnabled and the text color are left as the watcher set
        // them.
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).isClickable = !isExit
    }

    override fun onInvestSucceed(amount: Int,rate:Double?,lotteryTime:Long?) {
        // Swaps the form for the success panel; the confirm button is reused below with a new
        // label and listener.
        requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_invest_success).visibility = View.VISIBLE
        investSucceeded = true
        // The countdown starts only when the result carries a lottery time.
        lotteryTime?.let {
            InvestTextUtils.helper.startCountdown(requireView().findViewById<TextView>(R.id.tv_lottery_count_down), it)
        }

        requireView().findViewById<TextView>(R.id.tv_see_my_invest).setOnClickListener {
            dismiss()
            openHistory()
            trackEcidEvent("0110008")
        }

        requireView().findViewById<TextView>(R.id.tv_confirm_btn).text = "完成"
        // Replaces the dialog-level onClick listener, so a later tap only closes and can't invest
        // again.
        requireView().findViewById<TextView>(R.id.tv_confirm_btn).setOnClickListener {
            dismiss()
            trackGameEvent("1030009")
            trackEcidEvent("0110010")
        }
        if (::outsideCallback.isInitialized) {
            outsideCallback.onAmountChanged(amount.toDouble())
        }
        reportAmount(rate)


        trackGameEvent("1030007",amount)
        trackEcidEvent("0110007",amount)
    }

    private fun openHistory(){
        // Maps investType to the history tab; unknown types fall back to "commodity", and the game
        // branch also reports its own event.
        val type = when(investType){
            0 -> "info"
            1 -> "commodity"
            2 -> {
                EventTracker.trackEventWithParams("1030010")
                "game"
            }
            else -> "commodity"
        }
        NNMyInvestHistoryActivity.start(context, type)

        trackGameEvent("1030008")
    }

    /**
     * rate 大于0时交给 appkit 处理
     */
    private fun reportAmount(rate:Double?){
        // Skips the follow-up dialog when the fragment is no longer attached.
        if(context == null){
            return
        }
        rate?.let {
            // A null or non-positive rate ends the method here, since return inside let leaves
            // reportAmount.
            if(rate <= 0){
                return
            }
            BimaRouter.CoinRouter.openStarTaskDialog(1,rate.toFloat())
        }
    }

    private fun trackGameEvent(eventName: String, diamond: Int? = null) {
        // Reports only for games and keys the item id as "game"; diamond is added only when an
        // amount is passed.
        if (investType == 2) {
            val map = HashMap<String, String>()
            map["game"] = newsIdOrGoodsId
            if (diamond != null) {
                map["diamond"] = diamond.toString()
            }
            EventTracker.trackEventWithMap(eventName, map)
        }
    }

    private fun trackEcidEvent(eventName: String, diamond: Int? = null) {
        // Same shape as trackGameEvent but only for investType 1, keyed as "ecid".
        if (investType == 1) {
            val map = HashMap<String, String>()
            map["ecid"] = newsIdOrGoodsId
            if (diamond != null) {
                map["diamond"] = diamond.toString()
            }
            EventTracker.trackEventWithMap(eventName, map)
        }
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        fun show(context: Context?,
                 investId: Int,
                 newsIdOrGoodsId:String,
                 type:Int,
                 callback: AmountListener) {
            // Needs a FragmentActivity for its fragment manager; other contexts return without
            // showing anything.
            if (context == null || context !is FragmentActivity || context.supportFragmentManager == null) {
                return
            }
            val fm = context.supportFragmentManager
            // The class simple name is the shared tag, so at most one instance is found.
            val oldFragment = fm?.findFragmentByTag(NNInvestDialog::class.java.simpleName) as NNInvestDialog?
            if (oldFragment != null) {
                // If a dialog is already showing, the call closes it and returns, so a repeated
                // call toggles the dialog off instead of opening a second one.
                oldFragment.dismissAllowingStateLoss()
                return
            }
            val bundle = Bundle()
            bundle.putInt("investId",investId)
            bundle.putInt("TYPE",type)
            bundle.putString("newsIdOrGoodsId", newsIdOrGoodsId)
            val dialog = NNInvestDialog()
            dialog.arguments = bundle
            // The callback is set on the instance rather than bundled, since it can't go into
            // arguments.
            dialog.outsideCallback = callback
            dialog.show(fm, NNInvestDialog::class.java.simpleName)
        }
    }

}
