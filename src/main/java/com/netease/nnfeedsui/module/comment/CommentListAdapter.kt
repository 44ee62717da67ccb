/*
 * Shows a news item's comments as one RecyclerView list built from items, where each ListItem
 * carries a view type and its data. getItemViewType reads that type, onCreateViewHolder makes a
 * header, comment or group-title holder for it, and onBindViewHolder casts the data to fill that
 * holder.
 */
package com.netease.nnfeedsui.module.comment

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.comment.viewholder.CommentGroupHolder
import com.netease.nnfeedsui.module.comment.viewholder.CommentHeaderHolder
import com.netease.nnfeedsui.module.comment.viewholder.CommentHolder
import com.netease.nnfeedsui.module.feeds.ListItem

class CommentListAdapter(private var mContext: Activity,
                         private var mNews: NNNewsInfo) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val tag = "NNNewsCommentListAdapter"

  /**
   * Each entry's data must match its viewType (NNNewsInfo for 0, NNNewsCommentInfo for 1, an Int
   * count for 2 and 3), or the casts in onBindViewHolder throw.
   */
  var items: MutableList<ListItem<*>> = ArrayList()

  // View types: 0 = news header, 1 = comment, 2 = "new comments" title, 3 = "hot comments" title
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      0 -> CommentHeaderHolder(parent)
      2, 3 -> CommentGroupHolder(parent)
      1 -> CommentHolder(mContext, parent)
      else -> CommentHolder(mContext, parent)
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (getItemViewType(position)) {
      0 -> (holder as CommentHeaderHolder).bind(items[position].data as NNNewsInfo)
      1 -> (holder as CommentHolder).apply {
        bindComment(items[position].data as NNNewsCommentInfo)

        setListener(object : DeleteListener {
          override fun onDelete() {
            // The position was captured at bind time; notifyDataSetChanged rebinds every row, so
            // each listener gets its current index again.
            items.removeAt(position)
            notifyDataSetChanged()
          }
        })

        // A comment right above a new-comments title drops its divider, e.g. a comment at 4 and a
        // title at 5; the bounds check keeps position + 1 inside items.
        if (position < itemCount - 1 && getItemViewType(position + 1) == 2) {
          hideDivider()
        }
      }

      2 -> (holder as CommentGroupHolder).apply {
        bindTitle(mContext.getString(R.string.nn_comment_new, items[position].data as Int))

        // A new-comments title at index 1 has only one row above it, so its divider is hidden.
        if (position == 1) {
          hideDivider()
        }
      }

      3 -> (holder as CommentGroupHolder).apply {
        bindTitle(mContext.getString(R.string.nn_comment_hot, items[position].data as Int))
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    return items[position].viewType
  }
}
