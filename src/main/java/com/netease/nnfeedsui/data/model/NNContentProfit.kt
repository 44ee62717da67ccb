/*
 * Current and total earnings that Gson reads from the JSON keys "yield" and "totalYield".
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NNContentProfit(
    @SerializedName("yield")
    val currentProfit: Double,

    @SerializedName("totalYield")
    val totalProfit: Double
): Serializable
