/*
 * Holds one period of the user's content investment, filled by Gson from the JSON keys id, itemId
 * and yield, with the exit state derived from status.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NNMyContentInvestItem(
    @SerializedName("id")
    val investId: Int,

    @SerializedName("itemId")
    val newsId: String,

    val title: String,

    val status: Int,

    /**
     * 该投资的期数
     */
    val index: Int,

    /**
     * 该期投资金额
     */
    val investAmount: Int,

    /**
     * 该期个人收益
     */
    @SerializedName("yield")
    val myProfit: Double,

    val tax: Double,

    val exitType: Int,

    val exitTime: Long,

    /**
     * 买入时间
     */
    val createTime: Long,

    val taxRate: Double,

    /**
     * 单位为毫秒
     */
    val investConfigTimeMs:Long,
) : Serializable {

    /**
     * Recomputed from status on each read, and only -1 gives true.
     */
    val isExitedInvest: Boolean
        get() = status == -1

}
