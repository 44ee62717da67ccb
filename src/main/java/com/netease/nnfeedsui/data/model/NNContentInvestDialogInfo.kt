/*
 * Settings for the invest dialog: a balance from "amount", a limit, and token choices from
 * "tokenOptions".
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNContentInvestDialogInfo (
    @SerializedName("amount")
    val currency: Double,

    val investLimit: Int,

    @SerializedName("tokenOptions")
    val investItems: List<Int>
)
