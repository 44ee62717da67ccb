/*
 * Serializable record of one news article: its text fields, two integer flags, its author and its
 * publish time.
 */
package com.netease.nnfeedsui.data.model

import java.io.Serializable

data class NNNewsDetails(
    val id: Int,
    val title: String,
    val summary: String,
    val content: String,
    val isOriginalFlag: Int,
    val isCommentFlag: Int,
    val author: NNSimpleUser,
    val publishTime: Long
) : Serializable {

}
