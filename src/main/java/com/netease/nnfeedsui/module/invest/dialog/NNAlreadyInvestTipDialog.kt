/*
 * Shows a two-button tip dialog for a news item the user has already invested in. showDialog
 * passes the news id in the fragment arguments, readArguments restores it when the view is
 * created, and confirm opens NNInvestDetailWebActivity for that id.
 */
package com.netease.nnfeedsui.module.invest.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.module.invest.activity.NNInvestDetailWebActivity

class NNAlreadyInvestTipDialog : DialogFragment() {
    private lateinit var mNewsId: String

    companion object {
        /**
         * Returns silently for a null context, a null or empty id, or a context that is not a
         * FragmentActivity. If a dialog with this tag is already attached, it is dismissed
         * instead, so a repeated call closes the open dialog.
         */
        fun showDialog(context: Context?, newsId: String?) {
            if (context == null ||newsId.isNullOrEmpty()|| context !is FragmentActivity) {
                return
            }
            val fm = context?.supportFragmentManager
            fm?.let {
                val fragment =
                    it.findFragmentByTag("NNAlreadyInvestTipDialog") as NNAlreadyInvestTipDialog?
                fragment?.let { existFragment ->
                    existFragment.dismissAllowingStateLoss()
                } ?: run {
                    // Fragment arguments are kept across recreation, so the id is still there when
                    // the system rebuilds the dialog.
                    val args = Bundle().apply {
                        putString("newsId", newsId)
                    }
                    val dialog = NNAlreadyInvestTipDialog()
                    dialog.arguments = args
                    dialog.show(it, "NNAlreadyInvestTipDialog")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_dialog_already_invest_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Must run before the click listeners can fire, since mNewsId is lateinit and is set only
        // when arguments exist.
        readArguments()
        isCancelable = true
        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            NNInvestDetailWebActivity.start(context,mNewsId,null)
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun readArguments() {
        val args = this.arguments
        args?.let {
            mNewsId = args?.get("newsId") as String
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
