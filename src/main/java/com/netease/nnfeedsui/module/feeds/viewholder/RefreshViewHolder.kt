/*
 * Inflates the refresh row of a RecyclerView list and forwards clicks on the whole row to an
 * optional listener.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.netease.nnfeedsui.R

class RefreshViewHolder(parent: View?, listener: View.OnClickListener?)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.nn_feeds_item_refresh, parent as ViewGroup, false)) {

    private val refreshText: TextView = itemView.findViewById(R.id.refresh_txt)

    init {
        // A null listener leaves the row with no click handler.
        listener?.let {
            itemView.setOnClickListener(it)
        }
    }
}
