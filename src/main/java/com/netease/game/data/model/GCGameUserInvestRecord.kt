/*
 * Holds one user's investment record and converts its identity fields into the feeds user model.
 */
package com.netease.game.data.model

import com.netease.nnfeedsui.data.model.NNUser

data class GCGameUserInvestRecord(
    val investAmount: Int,
    val luckyRedPackAmount: Int,
    val createTime: Long,
    val userName: String,
    val userImg: String,
    val appUserId: String,
) {

    /**
     * Copies appUserId, userName and userImg into a new NNUser; amounts and createTime are left
     * out.
     */
    fun toNNUser(): NNUser {
        val user = NNUser()
        user.setUserId(appUserId)
        user.setNickName(userName)
        user.setAvatar(userImg)
        return user
    }
}
