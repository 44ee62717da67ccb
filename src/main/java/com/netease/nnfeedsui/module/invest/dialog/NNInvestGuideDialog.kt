/*
 * Shows a bottom-sheet dialog that loads one of two configured guide pages into a web view and
 * fits the web view's height to the page once loading finishes. The companion show call acts as a
 * toggle on the fragment tag. If a dialog is already registered under that tag it is dismissed,
 * and otherwise a new one is created with the invest type in its arguments. After the view is
 * created, setupViews reads that argument, picks the URL and wires the close button, and the web
 * client posts a resize after each finished page.
 */
package com.netease.nnfeedsui.module.invest.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment

class NNInvestGuideDialog : NNBottomSheetDialogFragment() {


    companion object {
        fun show(context: Context?, investType: Int) {
            // Only a FragmentActivity has the support fragment manager needed here, so any other
            // context, or null, does nothing.
            if (context != null && context is FragmentActivity) {
                val supportFragmentManager = context.supportFragmentManager ?: return
                // The lookup and the show call use the same tag, so a second call while the dialog
                // is attached closes it instead of stacking another one.
                val existGuideDialog = supportFragmentManager.findFragmentByTag("NNInvestGuideDialog") as NNInvestGuideDialog?
                if (existGuideDialog != null) {
                    existGuideDialog.dismissAllowingStateLoss()
                } else {
                    val args = Bundle()
                    args.putInt("INVEST_TYPE", investType)
                    val newINGuideDialog = NNInvestGuideDialog()
                    newINGuideDialog.arguments = args
                    newINGuideDialog.show(supportFragmentManager, "NNInvestGuideDialog")
                }
            }
        }
    }

    // Selects the guide page to load: 1 picks the second page, anything else the first.
    private var investType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_dialog_invest_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Must run before the when below, since investType stays 0 until the argument is read.
        readArguments()

        val guideUrl = when(investType){
            0 -> FeedsConfig.WebUrls.grapRedUrl
            1 -> FeedsConfig.WebUrls.grapRedGoodsUrl
            else -> FeedsConfig.WebUrls.grapRedUrl
        }

        web_view.loadUrl(guideUrl)
        web_view.webViewClient = GuidePageClient()

        iv_close.setOnClickListener {
            dismiss()
        }
    }



    private fun readArguments() {
        arguments?.let {
            investType = it.get("INVEST_TYPE") as Int
        }
    }

    override fun onResume() {
        super.onResume()
        super.setupBottomSheetCallback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class GuidePageClient : WebViewClient(){
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            // Posting puts the resize on the view's message queue, so it runs after this callback
            // returns instead of inside it.
            view.post(ResizeRunnable(view))
        }

        // Fits the web view's height to its loaded content.
        class ResizeRunnable(private val view: WebView): Runnable{
            override fun run() {
                // Both specs are UNSPECIFIED with size 0, so the web view measures to the height
                // its content wants rather than to its parent's bounds.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val height = view.measuredHeight
                val layoutParams = view.layoutParams
                layoutParams.height = height
                view.layoutParams = layoutParams
            }
        }
    }
}

// Views of R.layout.nn_dialog_invest_guide, looked up by id as the kotlinx synthetic properties did.
private val NNInvestGuideDialog.web_view: WebView get() = view!!.findViewById(R.id.web_view)
/**
 * Each access calls findViewById anew and throws through view!! when the fragment has no view, so
 * these work only between onCreateView and onDestroyView.
 */
private val NNInvestGuideDialog.iv_close: View get() = view!!.findViewById(R.id.iv_close)
