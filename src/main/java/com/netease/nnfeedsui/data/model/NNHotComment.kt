/*
 * Pairs a comment count, typed as any Number, with its comment entries.
 */
package com.netease.nnfeedsui.data.model

data class NNHotComment(val commentCount: Number, val commentData: List<NNNewsCommentInfo>)
