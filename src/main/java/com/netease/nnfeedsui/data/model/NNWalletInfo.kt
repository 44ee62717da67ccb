/*
 * Holds wallet figures that Gson maps from JSON keys onto properties with different names.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNWalletInfo(
        @SerializedName("amount") var myBalance: Double,
        @SerializedName("tokenTaxRate") val taxRate: Double,
        @SerializedName("surplusInvestToken") val todayRemainInvestLimit: Int,
        val pledgeTimeLen: Long,
        @SerializedName(("personInvestLimit")) var investLimit: Int = 50
) {
    /**
     * Counts whole days in pledgeTimeLen, treated as seconds and rounded down, so 200000 gives 2.
     */
    val pledgeDays
        get() = pledgeTimeLen / 60 / 60 / 24
}
