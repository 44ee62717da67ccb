/*
 * Holds one game's detail as plain values: media URLs, descriptive text, counts, a pool amount,
 * time strings and a nested button state, where only miniDesc and tags may be null.
 */
package com.netease.game.data.model

/**
 * Every property is val, but the nested button has var fields, so that part can still change after
 * construction.
 */
data class GCGameDetail(
    val gameInvestId: Int,
    val cloudGameCode: String,
    val icon: String,
    val videoHeadPic: String,
    val videoStreamUrl: String,
    val picUrl: String,
    val gameName: String,
    val gameType: String,
    val gameDescription: String,
    val miniDesc: String?,
    val gameFileSize: String,
    val playCount: Int,
    val tags: List<String>?,
    val wallPapers: List<String>,
    val topInvestUserHeadImages: List<String>,
    val gameCenterWebViewUrl: String,
    val shareGameText: String,
    val pool: Double,
    val attendCount: Int,
    val startTime: String,
    val lotteryTime: String,
    val awardTime: String,
    val status: Int,
    val period: String,
    val redPackCount: Int,
    val statusDescription: String,
    val button: GCGameInvestButton
)
