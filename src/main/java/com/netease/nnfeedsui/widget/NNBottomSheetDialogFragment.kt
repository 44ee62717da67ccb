/*
 * Base bottom sheet dialog fragment that subclasses customise through open hooks for the window
 * animation and a transparent sheet background. After the activity is created, it sets the window
 * animation and installs a show listener. Once the dialog shows, the listener sets the sheet's
 * peek height to the sheet's current height and asks the layout to redo. setupBottomSheetCallback
 * is not called here; a subclass that calls it after the dialog exists gets dismissal when the
 * sheet hides and a switch to expanded on drag.
 */
package com.netease.nnfeedsui.widget

import android.os.Bundle
import android.support.annotation.NonNull
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout

import com.netease.nnfeedsui.R

open class NNBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window
        // The !! throws if the dialog has no window.
        val params = window!!.attributes
        params.windowAnimations = getWindowAnimationStyle()//动画
        setupDialogShowListener()
    }

    open fun setupDialogShowListener() {
        dialog.setOnShowListener(DialogInterface.OnShowListener { dialog ->
            val bottomSheetLayout = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (isTransparentBackground()){
                bottomSheetLayout!!.setBackgroundResource(android.R.color.transparent)
            }
            val parent = bottomSheetLayout!!.parent as CoordinatorLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
            //设置dialog的大小, peekHeight 即弹窗的高度
            bottomSheetBehavior.peekHeight=bottomSheetLayout.height
            // Requests layout from the CoordinatorLayout's parent so the new peek height is
            // applied.
            parent.parent.requestLayout()
        })
    }
    /**
     * Style resource used as the dialog window's animation; override it to supply another.
     */
    open fun getWindowAnimationStyle():Int{
        return R.style.DialogAnimation
    }

    /**
     * Return true to make the sheet container's background transparent when the dialog shows.
     */
    open fun isTransparentBackground():Boolean{
        return false
    }

    protected fun setupBottomSheetCallback() {
        val dialog = (dialog as BottomSheetDialog)
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // The cast throws if the sheet view is missing, because a null layoutParams cannot be cast
        // to the non-null type.
        val params = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior
                    .setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(@NonNull bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                // Hiding the sheet dismisses the whole fragment, not just the
                                // sheet.
                                dismiss()
                            }
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                // Every drag start sets the state straight back to expanded.
                                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }

                        override fun onSlide(@NonNull bottomSheet: View, slideOffset: Float) {

                        }
                    })
        }
    }

    /**
     * The dialog's content view, for code that runs only while the view exists.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
