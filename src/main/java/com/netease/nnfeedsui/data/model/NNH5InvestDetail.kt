/*
 * Immutable holder of one investment's totals, yield, tax rate, title, millisecond config time and
 * the user's own NNMyContentInvestItem.
 */
package com.netease.nnfeedsui.data.model

data class NNH5InvestDetail(val investNum: Int,
                            val investAmount: Int,
                            val infoYield: Double,
                            val myDetail: NNMyContentInvestItem,
                            val taxRate: Double,
                            val title: String,
                            val investConfigTimeMs: Long)
