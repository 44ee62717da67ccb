package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 可投资的商品卡实体
 * @property status 投资流程的状态
 * @property originalPrice 商品原价
 * @property discountPrice 商品折扣价
 * @property investId 投资id
 * @property listPicUrl 商品封面图
 * @property name 商品名称
 * @property commissions 返佣比例
 * @property recId 推荐系统id
 * @property scene 信息流场景
 * @property alg 推荐算法
 */
data class NNInvestableGoods(
    @SerializedName("id")
    val investId: Long?,

    val status: Int,

    val listPicUrl: String,

    val name: String,

    val discountPrice: Double,

    val originalPrice: Double?,

    @SerializedName("yieldPool")
    val profitPool: Double,//奖池

    @SerializedName("awardTime")
    val settledTime: Long,

    //抽奖时间
    val lotteryTime: Long,
    val productId: String,

    val period: String?,

    var recId: String?,

    var scene: String?,

    var alg: String?,

    val commissions: Double,

    val investNum: Int? = 0,
    var exposureTime: Long = 0L,

    var isExposure: Boolean = false
) : Serializable
