/*
 * Pairs a list of investment history records with one yieldPool value.
 */
package com.netease.nnfeedsui.data.model

data class NNGoodsInvestHistoryWrapper(
    val yieldPool: Double,
    val list: List<NNGoodsInvestHistory>
)
