/*
 * Base class for a small action widget that shows an icon with a number at its top right, inflated
 * from a shared layout. Construction inflates the layout, binds the image and text views, then
 * reads the actionStyle attribute. Setting topRightNumber reformats the text, and setting
 * actionStyle recolours it.
 */
package com.netease.nnfeedsui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.util.PowerFormatter

abstract class NNBaseActionIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    open var newsId: String? = null

    open var newsInfo: NNNewsInfo? = null
        set(value) {
            field = value

            // A null newsInfo also clears newsId, and any newsId set directly is overwritten by
            // the next newsInfo assignment.
            newsId = field?.id
        }

    open var newsAttachInfo: NNNewsAttachInfo? = null
        set(value) {
            field = value

        }

    var topRightNumber: Number = 0
        set(value) {
            field = value

            // Goes through the open formatNumber, so a subclass can change the shown text without
            // touching this setter.
            mTvValue.text = formatNumber(field)
        }

    var actionStyle: Int = 0
        set(value) {
            field = value

            updateTextColor()
        }

    protected lateinit var mIvActionIcon: ImageView
    protected lateinit var mTvValue: TextView

    init {
        initView(context, attrs)
    }

    open fun initView(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.nn_layout_base_action_icon, this)
        mIvActionIcon = view.findViewById<View>(R.id.iv_action) as ImageView
        mTvValue = view.findViewById<View>(R.id.tv_value_txt) as TextView

        // Must run after both views are bound, because assigning actionStyle calls
        // updateTextColor, which reads the lateinit mTvValue.
        readStyleAttributes(context, attrs)
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        // In the layout preview, or with no XML attributes, the setter never runs, so the text
        // keeps the layout's own colour rather than style 0's white.
        if (isInEditMode || attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.ActionIcon)
        try {
            actionStyle = a.getInt(R.styleable.ActionIcon_actionStyle, 0)
        } finally {
            a.recycle()
        }
    }

    open fun updateTextColor() {
        // Only styles 0 (white) and 1 (black) are handled; any other value leaves the current
        // colour as it is.
        when (actionStyle) {
            0 -> mTvValue.setTextColor(Color.parseColor("#ffffff"))
            1 -> mTvValue.setTextColor(Color.parseColor("#000000"))
        }
    }

    open fun formatNumber(number: Number): String {
        return PowerFormatter.INSTANCE.formatPower(number)
    }


}
