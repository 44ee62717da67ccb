/*
 * Holds a user's game investment limits and coin balance, convertible into the feeds wallet model.
 */
package com.netease.game.data.model

import com.netease.nnfeedsui.data.model.NNWalletInfo

data class GCGameInvestInfo(
    val taxPerHit: Double,
    val myInvestCoin: Double,
    val investLimit: Int,
    val todayRemainInvestLimit: Int
) {

    /**
     * Arguments are positional and follow NNWalletInfo's order; the fourth is always 0L.
     */
    fun toNNWalletInfo(): NNWalletInfo {
        return  NNWalletInfo(
            myInvestCoin, taxPerHit,
            todayRemainInvestLimit,
            0L,
            investLimit
        )
    }
}
