/*
 * Holds a total income and a list of investments, which Gson reads from the JSON keys yieldTotal
 * and invest.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNInvestHistory(
        @SerializedName("yieldTotal")
        val totalIncome: Double,
        @SerializedName("invest")
        val investItems: List<NNMyInvestItem>
)
