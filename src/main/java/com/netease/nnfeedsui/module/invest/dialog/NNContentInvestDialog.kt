/*
 * Shows a bottom sheet where the user picks one of up to four preset 星钻 amounts, or types one, to
 * invest in a news item. Launcher.show creates the dialog with the serialized NNNewsInfo in its
 * arguments. onCreate hands the view model this dialog. After the view exists, initViews loads the
 * invest info for the news id and observes it; applyInfoToViews then stores the balance and limit
 * and binds the preset buttons. Every quantity change goes through setInvestQty, which runs
 * validateInvest to toggle the error text and the confirm button. Confirm calls model.invest, and
 * the outcome comes back through onExitStatusChanged and onInvestSucceed.
 */
package com.netease.nnfeedsui.module.invest.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.bima.appkit.router.WebPageRouter
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNContentInvestDialogInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity
import com.netease.nnfeedsui.module.invest.viewmodel.NNContentInvestDialogViewModel
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.util.ShareUtils
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment
import com.netease.nnfeedsui.widget.NNInvestEditText
import com.netease.nnfeedsui.widget.NNSelectedTextView


/**
 * Implements InvestResultListener, so the view model, which receives this instance as
 * model.dialog, can report submit state and success back to the dialog.
 */
class NNContentInvestDialog : NNBottomSheetDialogFragment(), View.OnClickListener, InvestResultListener {

    private lateinit var newsInfo: NNNewsInfo

    private lateinit var model: NNContentInvestDialogViewModel

    private lateinit var newsId: String

    /**
     * Set only by Launcher.show and told the invested amount after a success. Unlike the news
     * info, it is not put in the arguments bundle.
     */
    private var listener: AmountListener? = null

    /**
     * The user's balance from the loaded info. It is 0.0 until the info arrives, so before that
     * any positive quantity fails validation with 星钻不足.
     */
    private var currency = 0.0

    /**
     * Replaced by info.investLimit once loaded. It is also passed to the edit field as its hint.
     */
    private var investLimit = 10

    /**
     * The amount that confirm sends. It is assigned only through setInvestQty.
     */
    private var investQty = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to this fragment. Giving it the dialog lets it call the
        // InvestResultListener methods.
        model = ViewModelProviders.of(this).get(NNContentInvestDialogViewModel::class.java)
        model.dialog = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.nn_dialog_invest_content_wrapper, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Runs here and not in onCreateView because the view getters at the end of the file
        // dereference view!!, which is null until onCreateView has returned.
        initViews()
    }

    private fun initViews() {
        // Must come first: newsId is lateinit, and loadInfo below would throw
        // UninitializedPropertyAccessException if the arguments were missing.
        readArguments()
        bindClickListeners()
        model.loadInfo(newsId)
        // Observed with this fragment as lifecycle owner. Null emissions are ignored.
        model.infoLiveData.observe(this, Observer {
            it?.let { applyInfoToViews(it) }
        })

        tv_jump_to_instruction.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        et_to_take_focus.requestFocus()

        // Picking the edit field clears the preset selection and adopts the value already typed as
        // the quantity.
        nn_invest_edit.onSelected = {
            deselectAll()
            this.setInvestQty(nn_invest_edit.getInvestValue())
        }
        // Each text change revalidates, so the error text and confirm state follow the typing.
        nn_invest_edit.onTextChange = {
            this.setInvestQty(it)
        }
        EventTracker.trackEvent4("0140006")
    }

    private fun readArguments() {
        arguments?.let {
            // The cast to a non-null type throws if the key is absent.
            newsInfo = it.get("NEWS_INFO") as NNNewsInfo
            newsId = newsInfo.id
        }
    }

    private fun applyInfoToViews(info: NNContentInvestDialogInfo) {
        // The balance and the limit are stored before setInvestQty so the first validation uses
        // the new currency and investLimit.
        this.currency = info.currency
        this.setInvestLimit(info.investLimit)
        // The first preset amount becomes the starting quantity.
        this.setInvestQty(info.investItems.first())
        // The Double balance is printed as is, so 12 shows as "12.0".
        tv_my_currency.text = "我的星钻：${info.currency.toString()}"
        bindValueViews(info.investItems)
    }

    private fun bindClickListeners() {
        tv_value1.setOnClickListener(this)
        tv_value2.setOnClickListener(this)
        tv_value3.setOnClickListener(this)
        tv_value4.setOnClickListener(this)
        tv_confirm_btn.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        tv_to_share.setOnClickListener(this)
        tv_see_my_content_invest.setOnClickListener(this)
        tv_jump_to_instruction.setOnClickListener(this)
    }

    private fun updateEditHint(limit: Int) {
        nn_invest_edit?.setHintInfo(limit)
    }

    /**
     * Binds presets by position. Items beyond the fourth are ignored, and buttons with no matching
     * item keep their layout state and get no tag.
     */
    private fun bindValueViews(values: List<Int>) {
        if (values.isNotEmpty()) bindValueView(tv_value1, values.get(0))
        if (values.size >= 2) bindValueView(tv_value2, values.get(1))
        if (values.size >= 3) bindValueView(tv_value3, values.get(2))
        if (values.size >= 4) bindValueView(tv_value4, values.get(3))
    }

    /**
     * The tag carries the amount that onValueSelected reads back. With currency 50: value 0 hides
     * the button, value 30 shows "30星钻", and value 100 shows "100星钻" with status 2.
     */
    private fun bindValueView(view: NNSelectedTextView, value: Int?) {
        if (value == null || value == 0) {
            view.visibility = View.INVISIBLE
        } else if (value <= currency) {
            view.visibility = View.VISIBLE
            view.text = value.toString() + "星钻"
            view.tag = value
        } else {
            view.visibility = View.VISIBLE
            view.text = value.toString() + "星钻"
            view.tag = value
            // more than the available currency: shown as not selectable
            view.status = 2
        }
    }

    override fun dismiss() {
        super.dismiss()
        EventTracker.trackEvent4("0140001")
    }

    private fun onValueSelected(id: Int) {
        deselectAll()
        // Sets the edit field's status to 1 so the field no longer counts as the chosen input.
        nn_invest_edit.status = 1
        // onValueSelected is called only from onClick with these four ids, so the else branch is
        // not reached from the code here.
        var view: NNSelectedTextView = when (id) {
            R.id.tv_value1 -> tv_value1
            R.id.tv_value2 -> tv_value2
            R.id.tv_value3 -> tv_value3
            R.id.tv_value4 -> tv_value4
            else -> tv_value1
        }
        // A button without a tag makes the cast throw. The exception is logged, and the quantity
        // stays unchanged while the button is still marked selected.
        try {
            this.setInvestQty(view.tag as Int)
        } catch (e: Exception) {
            LogUtil2.verbose("NNContentInvestDialog", "选中item,改变投资值失败")
        }
        setValueSelected(view, true)
    }

    /**
     * Status 0 means selected and 1 means unselected. deselectAll therefore also turns a status 2
     * button back to 1.
     */
    private fun setValueSelected(view: NNSelectedTextView, selected: Boolean) {
        view.status = if (selected) 0 else 1
    }

    private fun deselectAll() {
        setValueSelected(tv_value1, false)
        setValueSelected(tv_value2, false)
        setValueSelected(tv_value3, false)
        setValueSelected(tv_value4, false)
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        tv_confirm_btn.isEnabled = enabled
        if (enabled) {
            tv_confirm_btn.setTextColor(Color.parseColor("#ffffff"))
        } else {
            // Same white at 0x66 alpha, so the disabled label reads faded.
            tv_confirm_btn.setTextColor(Color.parseColor("#66ffffff"))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.tv_jump_to_instruction -> {
                EventTracker.trackInvestTipsExpose("coninvest")
                WebPageRouter.openWebPageWithMore(FeedsConfig.WebUrls.grapRedUrl, false)
                EventTracker.trackEvent4("0140003")
            }
            // v is non-null here, because a null v matches no id and falls to the else branch.
            R.id.tv_value1, R.id.tv_value2, R.id.tv_value3, R.id.tv_value4 -> onValueSelected(v!!.id)
            R.id.tv_confirm_btn -> {
                // Sends the current investQty and reports that same number for tracking.
                model.invest(newsId, investQty)
                reportInvestQty()
            }
            R.id.tv_see_my_content_invest -> {
                openHistory()
                EventTracker.trackEvent4("0140004")
                dismiss()
            }
            // The dialog is dismissed before the share is started with the stored news info.
            R.id.tv_to_share -> {
                EventTracker.trackEvent4("0140005")
                dismiss()
                context?.let {
                    ShareUtils.shareNews(it, newsInfo)
                }
            }
            else -> {
            }
        }
    }

    // 投资时上报投资数量
    private fun reportInvestQty() {
        val map = HashMap<String, String>()
        map["invqty"] = investQty.toString()
        EventTracker.trackEventWithMap("0140002", map)
    }

    /**
     * Single entry for quantity changes, so the stored value and the validation UI never disagree.
     */
    private fun setInvestQty(investQty: Int) {
        this.investQty = investQty
        validateInvest(investQty)
    }

    /**
     * The balance is checked before the limit. With currency 50 and limit 10: 60 gives 星钻不足, 20
     * gives 已达上限, 5 enables confirm, and 0 shows no error but keeps confirm disabled.
     */
    private fun validateInvest(investQty: Int) {
        var errorMsg: String = ""
        var reached: Boolean = false
        if (investQty > currency) {
            errorMsg = "星钻不足"
        } else if (investQty > investLimit) {
            errorMsg = "已达上限"
        } else {
            reached = investQty > 0
        }
        if (errorMsg.length > 0) {
            ll_tip_info.visibility = View.INVISIBLE
            tv_error_info.visibility = View.VISIBLE
            tv_error_info.text = errorMsg
        } else {
            ll_tip_info.visibility = View.VISIBLE
            tv_error_info.visibility = View.GONE
        }
        setConfirmEnabled(reached)
    }

    private fun setInvestLimit(investLimit: Int) {
        this.investLimit = investLimit
        updateEditHint(investLimit)
    }

    /**
     * Only clickability changes, so the button keeps its enabled color while a submit is in
     * flight.
     */
    override fun onExitStatusChanged(submitting: Boolean) {
        tv_confirm_btn.isClickable = !submitting
    }


    /**
     * A positive reward switches to the success pane with the reward shown to two decimals.
     * Otherwise the dialog closes with a toast. In both cases the listener and Reporter get the
     * amount.
     */
    override fun onInvestSucceed(amount: Int, reward: Double?, team: Long?) {
        if (reward != null && reward > 0) {
            // 展示投资成功信息
            content_normal.visibility = View.GONE
            content_success.visibility = View.VISIBLE
            tv_award_num.text = "¥" + InvestTextUtils.helper.formatTwoDecimals(reward)
        } else {
            // 投资成功提示
            dismiss()
            ToastUtils.showToast("投资成功")
        }
        listener?.onAmountChanged(amount.toDouble())
        Reporter.reportInvest(newsInfo, amount.toDouble())
    }

    override fun isTransparentBackground(): Boolean {
        return true
    }

    companion object Launcher {
        /**
         * Acts as a toggle: if a dialog with this tag is already attached, it is dismissed and no
         * new one is shown. A null or non-FragmentActivity context, or a null info, returns
         * silently.
         */
        fun show(context: Context?, info: NNNewsInfo?, listener: AmountListener?) {
            if (context == null || context !is FragmentActivity) {
                return
            }
            if (info == null) {
                return
            }
            context.supportFragmentManager?.let {
                val contentInvestDialog = it.findFragmentByTag("NNContentInvestDialog") as NNContentInvestDialog?
                if (contentInvestDialog != null) {
                    contentInvestDialog.dismissAllowingStateLoss()
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("NEWS_INFO", info)
                    NNContentInvestDialog().apply {
                        arguments = bundle
                        this.listener = listener
                    }.show(it, "NNContentInvestDialog")
                }
            }
        }
    }

    private fun openHistory() {
        // Opens the history screen with "coninvest" as the source string.
        NNContentInvestHistoryActivity.start(context, null, "coninvest")
    }
}

// Views of R.layout.nn_dialog_invest_content_wrapper, looked up by id as the kotlinx synthetic properties did.
private val NNContentInvestDialog.content_normal: View get() = view!!.findViewById(R.id.content_normal)
/**
 * Each access calls findViewById again, and view!! throws if used before onCreateView or after the
 * view is destroyed.
 */
private val NNContentInvestDialog.content_success: View get() = view!!.findViewById(R.id.content_success)
private val NNContentInvestDialog.et_to_take_focus: EditText get() = view!!.findViewById(R.id.et_to_take_focus)
private val NNContentInvestDialog.iv_close: View get() = view!!.findViewById(R.id.iv_close)
private val NNContentInvestDialog.ll_tip_info: View get() = view!!.findViewById(R.id.ll_tip_info)
private val NNContentInvestDialog.nn_invest_edit: NNInvestEditText get() = view!!.findViewById(R.id.nn_invest_edit)
private val NNContentInvestDialog.tv_award_num: TextView get() = view!!.findViewById(R.id.tv_award_num)
private val NNContentInvestDialog.tv_confirm_btn: TextView get() = view!!.findViewById(R.id.tv_confirm_btn)
private val NNContentInvestDialog.tv_error_info: TextView get() = view!!.findViewById(R.id.tv_error_info)
private val NNContentInvestDialog.tv_jump_to_instruction: TextView get() = view!!.findViewById(R.id.tv_jump_to_instruction)
private val NNContentInvestDialog.tv_my_currency: TextView get() = view!!.findViewById(R.id.tv_my_currency)
private val NNContentInvestDialog.tv_see_my_content_invest: TextView get() = view!!.findViewById(R.id.tv_see_my_content_invest)
private val NNContentInvestDialog.tv_to_share: TextView get() = view!!.findViewById(R.id.tv_to_share)
private val NNContentInvestDialog.tv_value1: NNSelectedTextView get() = view!!.findViewById(R.id.tv_value1)
private val NNContentInvestDialog.tv_value2: NNSelectedTextView get() = view!!.findViewById(R.id.tv_value2)
private val NNContentInvestDialog.tv_value3: NNSelectedTextView get() = view!!.findViewById(R.id.tv_value3)
private val NNContentInvestDialog.tv_value4: NNSelectedTextView get() = view!!.findViewById(R.id.tv_value4)
