/*
 * Room table row keyed by infoId that stores the list of liked comment IDs for one info item.
 */
package com.netease.nnfeedsui.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

@Entity(tableName = "comment_like")
data class NNCommentLike(
    @PrimaryKey @NonNull
    val infoId: String,
    var commentIds: List<String>
)
