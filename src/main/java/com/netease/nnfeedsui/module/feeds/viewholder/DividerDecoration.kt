/*
 * Draws a one-pixel line in a fixed color under each visible RecyclerView row. getItemOffsets
 * reserves one extra pixel beneath every item, and onDraw paints the drawable into that strip
 * across the child's width plus its side margins.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import com.netease.nnfeedsui.R

/**
 * 分割线
 */
class DividerDecoration(context: Context):RecyclerView.ItemDecoration(){
    private val divider:Drawable

    init {
        divider = ColorDrawable(context.resources.getColor(R.color.nn_color_eaea))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDraw(c, parent, state)
        drawDividers(c,parent)
    }

    private fun drawDividers(canvas: Canvas,view: RecyclerView){
        val count = view.childCount
        // For each laid-out child, the strip starts just below the bottom margin; for example,
        // child bottom 200 with bottom margin 8 gives bounds top 208 and bottom 209.
        for(i in 0..count -1){
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            val top = (child.bottom + params.bottomMargin)
            val right = child.right + params.rightMargin
            val bottom = top + 1
            divider.setBounds(left,top,right,bottom)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the bottom gets the 1px gap that drawDividers paints into, and any offsets set by
        // super are overwritten.
        outRect.set(0,0,0, 1)
    }
}
