/*
 * Serializable record pairing a news item id with a currency value and a person count.
 */
package com.netease.nnfeedsui.data.model

import java.io.Serializable

data class NNNewsInvestInfo(
    val infoId: String,
    val currency: Int,
    val personNum: Int
): Serializable
