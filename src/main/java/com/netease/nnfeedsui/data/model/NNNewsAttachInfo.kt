/*
 * Holds the per-item counts and current-user flags that Gson fills from JSON, with @SerializedName
 * mapping the keys personNum and isFocus onto investPersonNum and isFollowedFlag. The status
 * fields are kept as raw Ints, and the helper methods turn them into Booleans by comparing them
 * with 1.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 新闻视讯附加信息
 */
data class NNNewsAttachInfo(
        /** 评论数（若为互动模式） */
        val commentNum : Int,
        /** 顶次数 */
        val affirmNum : Int,
        /** 投入总人数 */
        @SerializedName("personNum") val investPersonNum : Int,
        /** 当前用户是否顶过或踩过（参照NNNewsNgIdentityIsAffirmed： 0:未顶或踩 1：顶过 2：踩过） */
        val isCurUserAffirm : Int,
        /** 当前用户是否投入（0:未投过， 1: 投过） */
        var isCurUserInvest : Int,
        /** 是否允许评论（0:不允许；1：允许） */
        var isAllowCommentFlag : Int,
        /** 是否已分享（1：已分享） */
        var isHasShareFlag : Int,
        /** 内容阅读长度（是否投入，该字段有效） */
        var infoInvestEffectReadLen : Int,
        /** 内容阅读率（是否投入，该字段有效） */
        var infoInvestEffectReadRate : Double,
        /** 是否关注 0：未关注 1：已关注（客户端需要自行映射） */
        @SerializedName("isFocus")
        var isFollowedFlag : Int) : Serializable {

    /**
     * Any value other than 1 counts as not invested; for example, 0 or 2 both return false.
     */
    fun hasInvested() : Boolean {
        return isCurUserInvest == 1
    }

    fun isShared() : Boolean {
        return isHasShareFlag == 1
    }

    fun isAllowComment() : Boolean {
        return isAllowCommentFlag == 1
    }

    /**
     * Both conditions must hold. A flag of 1 with affirmNum 0 returns false, and so does flag 2
     * (stepped on) whatever the count.
     */
    fun isAffirmed() : Boolean = isCurUserAffirm == 1 && affirmNum > 0
}
