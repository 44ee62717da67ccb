/*
 * Gson model of one content item's investment: public totals from "invest", the user's nullable
 * record from "detail", plus reads and estimated yield.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNContentInvestDetail (
    // 内容投资信息
    @SerializedName("invest")
    val pubInvestInfo: NNInvestInfo,
    // 用户投资信息
    @SerializedName("detail")
    val myInvestInfo: NNUserInvestRecord?,
    val readNum: Long,
    val estimateYield: Double,
    val surplusInvestToken: Int
)
