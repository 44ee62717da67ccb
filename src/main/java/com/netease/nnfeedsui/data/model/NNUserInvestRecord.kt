package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户的投入记录，用户信息使用[NNSimpleUser]对象。
 */
data class NNUserInvestRecord(
        val id: Int,
        val investAmount: Int,
        val hitAmount: Int,
        @SerializedName("awardAmount")
        val myProfit: Double,
        val tax: Double,
        val createTime: Long,
        val user: NNSimpleUser
):Serializable
