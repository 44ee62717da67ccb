/*
 * Gson model summarising investment in one content item, with its investors; the JSON key "yield"
 * fills myProfile.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNContentInvestSummaryInfo(
        val investNum: Int,
        val investAmount: Int,
        val readNum: Int,
        @SerializedName("yield")
        val myProfile: Double,
        val investors: List<NNContentInvestUsers>,
        // 收益展示的上限
        val infoInvestDisplayInfoYieldLimit: Double
)
