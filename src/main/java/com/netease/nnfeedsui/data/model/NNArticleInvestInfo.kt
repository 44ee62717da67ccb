/*
 * Article investment state that Gson parses from JSON; it implements Serializable, so it can go
 * through Java serialization.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The user's own record comes from the JSON key "detail" and, like investors, may be null.
 */
data class NNArticleInvestInfo(val invest: NNInvestInfo, val readNum: Int, val estimateYield: Double,
                               @SerializedName("detail")
                               val myInvestInfo: NNUserInvestRecord?, val surplusInvestToken: Int,
                               val investToken: Int, val investors: List<NNUserInvestRecord>?) :Serializable
