/*
 * An edit text that catches the back key before the soft keyboard can consume it. When a dialog is
 * attached, back closes that dialog; otherwise back is forwarded to the hosting activity. All
 * other keys pass through unchanged.
 */
package com.netease.nnfeedsui.module.comment.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.content.ContextWrapper
import android.view.KeyEvent

class NNKeyBackEditText : AppCompatEditText {

    /**
     * When set, back closes this dialog instead of going back in the activity.
     */
    var dialog: Dialog? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Down and repeat events are swallowed so the action runs once, on release.
            if (event.action != KeyEvent.ACTION_UP) return true
            if (dialog != null) {
                dialog?.dismiss()
            } else {
                // unwrap the context until the hosting activity is reached
                var context = getContext()
                while (context !is Activity)
                    context = (context as ContextWrapper).baseContext
                context.onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEventPreIme(event)
    }
}
