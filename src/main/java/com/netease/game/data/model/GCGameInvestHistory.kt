/*
 * Holds one game investment history entry as Gson reads it from JSON, covering amounts, status,
 * timing and a web view URL.
 */
package com.netease.game.data.model

import com.google.gson.annotations.SerializedName

/**
 * The annotation makes Gson read status from the JSON key investStatus, so renaming the property
 * keeps that mapping.
 */
data class GCGameInvestHistory(
    val gameId: Int,
    val gameInvestId: Int,
    val icon: String,
    val pool: Double,
    val gameInvestAmount: Int,
    val priority: String,
    val gameName: String,
    val miniDesc: String,
    val investAmount:Int,
    val luckyRedPackAmount: Int,
    val luckyAwardAmount: Double,
    @SerializedName("investStatus")
    val status: Int,
    val topNumber: Int,
    val attendCount: Int,
    val redPackAmount: Int,
    val gameInvestOrderId: Long,
    val taxPerHitAmount: Double,
    val orderCreateTime: String,
    val awardTime: String,
    val gameCenterWebViewUrl: String,
)
