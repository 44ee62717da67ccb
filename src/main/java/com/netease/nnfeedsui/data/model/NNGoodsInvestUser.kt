/*
 * Describes one participant in a goods investment, with the "awardAmount" key filling myProfit.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

data class NNGoodsInvestUser(
        val userId: Int, //用户id
        val nickName: String, //用户名称
        val iconUrl: String, //用户头像
        val investAmount: Int, //申购份数
        val hitAmount: Int, //中签数
        @SerializedName("awardAmount")
        val myProfit: Double, //盈利
        val createTime: Long, //时间
        val appUserId: String
) {
    /**
     * userId is taken from the String appUserId, not the Int userId, and any other NNUser fields
     * keep their NNUser() defaults.
     */
    fun toNNUser(): NNUser {
        val user = NNUser()
        user.userId = appUserId
        user.nickName = nickName
        user.avatar = iconUrl
        return user
    }
}
