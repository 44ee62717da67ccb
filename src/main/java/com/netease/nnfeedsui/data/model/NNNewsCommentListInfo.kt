package com.netease.nnfeedsui.data.model

import java.util.ArrayList

/**
 * 新闻视讯评论列表
 */
data class NNNewsCommentListInfo (
        /** 评论总数 */
        val totalCount : Int,
        /** 最新评论列表 */
        val newest : ArrayList<NNNewsCommentInfo>,
        /** 精彩评论列表 */
        val elite : ArrayList<NNNewsCommentInfo>
)
