/*
 * Holds whether an investment was made, its prize amount and award time.
 */
package com.netease.game.data.model

data class GCGameInvestedInfo(
    val investStatus: Boolean,
    val prizeInvestAmount: Double,
    val awardTime: String
)
