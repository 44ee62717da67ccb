/*
 * Holds one goods investment history record as read from JSON by Gson and made Serializable for
 * Java serialization. Several properties take a JSON key different from their name:
 * "discountPrice" fills price, "yieldPool" fills profitPool, "awardTime" fills settledTime,
 * "shareAmount" fills totalStock, "awardAmount" fills myProfit and "investNum" fills
 * investUserNum.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Under Gson's default naming, unannotated properties are matched by their own names, so renaming
 * one changes which JSON key fills it.
 */
data class NNGoodsInvestHistory(
        val id: Long,
        val listPicUrl: String, //商品主图
        val name: String, //名称
        @SerializedName("discountPrice")
        val price: String, //单价
        val originalPrice: String, //原价

        @SerializedName("yieldPool")
        val profitPool: Double, //盈利池
        val commissions: Double, //佣金
        val period: String, //期数
        val productId: String, //商品id
        val lotteryTime: Long, //开奖时间
        @SerializedName("awardTime")
        val settledTime: Long, //结算时间

        val status: Int, //状态
        @SerializedName("shareAmount")
        val totalStock: Int, //发投份数
        val itemInvestAmount: Double, //商品总投入
        val taxRate: Double, //税率?

        val investAmount: Double, //该商品总投入
        @SerializedName("awardAmount")
        val myProfit: Double, //该商品我的盈利
        val hitRate: Double,
        val hitAmount: Int, //我的中签数量
        @SerializedName("investNum")
        val investUserNum: Long, //参与人数
        val applyTime: Long //申购时间
) : Serializable
