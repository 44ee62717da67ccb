/*
 * Asks the user to confirm leaving an investment in a news item and states the fee rate that will
 * be charged. showDialog passes the news id and rate through the arguments, with the listener set
 * directly on the instance. Confirm calls NNServerApi.exitInvest; on success it shows the refunded
 * amount, calls onConfirm and broadcasts the news id. The other button only dismisses the dialog
 * and calls onCancel.
 */
package com.netease.nnfeedsui.module.invest.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.util.subscribeWithCallbacks

class NNCancelInvestDialog : DialogFragment() {
    private lateinit var mNewsId : String
    /**
     * This default of 0.1 stays only when the dialog has no arguments; otherwise readArguments
     * overwrites it.
     */
    private var taxRate : Double  = 0.1
    /**
     * Kept as a plain field rather than in the arguments, so a dialog rebuilt by the system after
     * recreation has no listener.
     */
    var cancelListener: CancelInvestListener? = null

    companion object{
        /**
         * Uses the same guards and toggle as the tip dialog: if one with this tag is attached, it
         * is dismissed rather than a second one shown.
         */
        fun showDialog(context: Context?,newsId:String?,taxRate:Double, listener: CancelInvestListener?=null){
            if (context == null ||newsId.isNullOrEmpty()|| context !is FragmentActivity){
                return
            }
            val fm = context?.supportFragmentManager
            fm?.let {
                val fragment = it.findFragmentByTag("NNCancelInvestDialog")
                if (fragment != null) {
                    (fragment as NNCancelInvestDialog).dismissAllowingStateLoss()
                } else {
                    val args = Bundle().apply {
                        putString("newsId",newsId)
                        putDouble("taxRate",taxRate)
                    }
                    val dialog = NNCancelInvestDialog()
                    dialog.arguments = args
                    dialog.cancelListener = listener
                    dialog.show(it, "NNCancelInvestDialog")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_dialog_cancel_invest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        readArguments()
        isCancelable = true
       // The local copy of the fragment's dialog gives its window a background drawable.
       val dialog = dialog
        dialog.window.decorView.setBackgroundResource(R.drawable.nn_novice_coner_black_bg)
        view!!.findViewById<TextView>(R.id.tv_confirm_exit).setOnClickListener {
            cancelInvest(mNewsId)
        }
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            cancelListener?.onCancel()
        }
        val tvContent = view!!.findViewById<TextView>(R.id.tv_content)
        // The rate is multiplied by 100 for display, so a taxRate of 0.1 appears as 10.0%.
        tvContent.text = "1.你将无法继续获得此内容收益\n" +
                "2.系统将立即退回已投入的星钻，并收取${taxRate*100}%的交易费"
    }

    private fun readArguments() {
        val args = this.arguments
        args?.let {
            mNewsId = args?.get("newsId") as String
            taxRate = args?.get("taxRate") as Double
        }
    }

    private fun cancelInvest(newsId:String){
        val btnConfirm = view!!.findViewById<TextView>(R.id.tv_confirm_exit)
        // Disabling the button blocks duplicate exit requests while one is in flight; both
        // callbacks enable it again.
        btnConfirm.isClickable = false
        // The value emitted on success is the refunded amount shown in the toast. Both callbacks
        // dismiss only if isAdded, because the dialog may already be detached when the response
        // arrives. On success a broadcast with news_id is also sent, so receivers for that action
        // can update.
        NNServerApi.get().exitInvest(newsId).subscribeWithCallbacks(
            onError = { error ->
                ToastUtils.showToast(error.message)
                btnConfirm.isClickable = true
                if (isAdded) this.dismissAllowingStateLoss()
            },
            onNext = {
                ToastUtils.showToast("已退出投资\n退还${it}星钻")
                if (isAdded) this.dismissAllowingStateLoss()
                btnConfirm.isClickable = true
                this.cancelListener?.onConfirm()
                val intent = Intent("com.netease.nnfeedsui.module.article.NNArticleFragment.INVESTCANCEL")
                intent.putExtra("news_id",newsId)
                context?.sendBroadcast(intent)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
