/*
 * Describes one investment target, either content (itemType 0) or goods (itemType 1), with its
 * stock, hit rate, profit pool and the user's award. Gson fills several properties from
 * differently named JSON keys, and Serializable lets the whole object go through Java
 * serialization. Only investAmount is mutable, and isInvested reads it.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 投资商品或文章
data class NNInvestInfo(@SerializedName("id") val investId: Int?,
                        val itemId: String,
                        val itemType: Int,
                        val itemName: String,
                        val itemUrl: String,
                        var investAmount: Int,                                                //投资信息:投资金额
                        @SerializedName("investLimit") val totalStock: Int,                             //投资信息:总库存
                        val hitRate: Double,                                                  //投资信息:命中率
                        @SerializedName("investNum") val investPersonNum: Int,                          //投资信息:投资用户数量
                        val period: String?,                                                  //投资信息:抽奖周期
                        val lotteryTime: Long,
                        @SerializedName("sales") val totalSalesOrReadNum: Double,                       //投资商品：总销量/文章阅读量
                        @SerializedName("yieldPool") val profitPool: Double,                            //投资商品：投资收益池
                        @SerializedName("awardAmount") val myProfit: Double,                            //我的投资：我的收益
                        @SerializedName("awardTime") val settledTime: Long,                             //我的投资：开奖时间
                        val status: Int,
                        val taxRate: Double,
                        val createTime: Long
) : Serializable {
    /**
     * True only for a positive amount, so zero or a negative value both count as not invested.
     */
    fun isInvested() = investAmount > 0
    /**
     * Any itemType other than 0 or 1 makes both this and isGoodsInvest false.
     */
    fun isContentInvest() = itemType == 0
    fun isGoodsInvest() = itemType == 1
}
