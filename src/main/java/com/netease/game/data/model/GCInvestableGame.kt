/*
 * Immutable record of one investable game, with its prize pool, award and lottery time strings,
 * media links, red-pack status and attendance count; hasVideo reports whether a stream link
 * exists.
 */
package com.netease.game.data.model

import im.yixin.util.string.StringUtil

data class GCInvestableGame(
        val gameInvestId: Int,
        val gameId: Int,
        val gameName: String,
        val cloudGameCode: String,
        val icon: String,
        val pool: Double,
        val awardTime: String,
        val lotteryTime: String,
        val videoHeadPic: String,
        val videoStreamUrl: String,
        val picUrl: String,
        val redPackStatus: GCRedPackStatus,
        val attendCount: Int,
        val miniDesc: String?
) {
    /**
     * Looks only at videoStreamUrl; videoHeadPic and picUrl play no part.
     */
    fun hasVideo() = !StringUtil.isEmptyOrNull(this.videoStreamUrl)
}
