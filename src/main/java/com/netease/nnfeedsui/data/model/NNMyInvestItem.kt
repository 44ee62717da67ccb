/*
 * Joins public period info with the user's nullable record, parsed from the period and detail
 * keys.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 带有内容消费场景pub信息的-个人投资信息
 * @property pubInvestInfo 内容消费场景-pub期Info
 * @property myInvestInfo 个人投资Info
 */
data class NNMyInvestItem(
    @SerializedName("period")
    val pubInvestInfo: NNInvestInfo,
    @SerializedName("detail")
    val myInvestInfo: NNUserInvestRecord?
) : Serializable {

    val isGoodsItem: Boolean
        get() = pubInvestInfo.itemType == 1

    /**
     * Any itemType other than 0 or 1 leaves both flags false.
     */
    val isContentItem: Boolean
        get() = pubInvestInfo.itemType == 0
}
