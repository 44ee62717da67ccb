/*
 * Carries one goods item's detail as Gson deserializes it, with several JSON keys mapped onto
 * differently named fields through SerializedName, and Serializable so the whole object can be
 * passed along. Its mapping methods copy subsets of fields into NNInvestInfo and
 * NNInvestableGoods, taking the first picture URL as the cover, or an empty string when the list
 * is null or empty. The remaining methods are simple checks on channel mark, CPS flag, invested
 * amount and stock.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NNGoodsDetail(
    @SerializedName("id")
    val investId: Long?,

    val picUrls: List<String>?,
    val detailHtml: String?,

    val name: String,

    @SerializedName("discountPrice")
    val price: Double,

    val originalPrice: Double?,

    @SerializedName("yieldPool")
    val profitPool: Double,

    val commissions: Double,

    val period: String?,
    val lotteryTime: Long,
    var status: Int,

    val investLimit: Double,

    @SerializedName("shareAmount")
    val totalStock: Int,

    val investAmount: Double?,
    val awardAmount: Double?,

    val itemInvestAmount: Double,
    val surplusInvestToken: Int,

    @SerializedName("awardTime")
    val settledTime: Long,
    val hitRate: Double,
    val taxRate: Double,

    @SerializedName("investNum")
    val investUserNum: Long,

    val spuPrice: Double,
    val skuId: Long,
    var stock: Long?,

    val productId: String, //商品id
    val skus: List<NNSkuVO>, //规格列表

    val channelMark: String, //渠道标识
    val cps: Boolean, //是否是cps模式，false-不是，true-是
    val purchaseStatus: Int, //购买状态
    val investStatus: Int, //投资状态

    val detailUrl: String?,
    val createTime: Long, //创建时间

    val applyTime: Long?,

    val investors: List<NNGoodsInvestUser>?,
) : Serializable {
    /**
     * Narrows values to Int: a missing id stays null, a missing invest amount becomes 0, and an
     * amount of 12.9 truncates to 12; the literals 1 and 0.0 are passed as fixed arguments.
     */
    fun getInvestInfo(): NNInvestInfo {
        return NNInvestInfo(
            investId?.toInt(),
            productId,
            1,
            name,
            if (picUrls != null && picUrls.isNotEmpty()) picUrls[0] else "",
            investAmount?.toInt() ?: 0,
            totalStock,
            hitRate,
            investUserNum.toInt(),
            period,
            lotteryTime,
            commissions,
            profitPool,
            0.0,
            settledTime,
            status,
            taxRate,
            createTime
        )
    }

    fun getCoverUrl(): String {
        return if (picUrls != null && picUrls.isNotEmpty()) picUrls[0] else ""
    }

    /**
     * Arguments are positional, so their order must match NNInvestableGoods' constructor; three
     * slots are filled with null.
     */
    fun mapperToInvestableGoods(): NNInvestableGoods {
        return NNInvestableGoods(
            investId,
            status,
            if (picUrls != null && picUrls.isNotEmpty()) picUrls[0] else "",
            name,
            price,
            originalPrice,
            profitPool,
            settledTime,
            lotteryTime,
            productId,
            period,
            null,
            null,
            null,
            commissions
        )
    }

    /**
     * A null amount and an amount of zero both count as not invested.
     */
    fun hasInvested(): Boolean {
        return investAmount != null && investAmount > 0
    }

    /**
     * String equals is case-sensitive, so a mark of "YX" does not match.
     */
    fun isFromYanXuan(): Boolean {
        return channelMark.equals("yx")
    }

    fun isFromKaola(): Boolean {
        return channelMark.equals("kl")
    }

    fun isCPSMode(): Boolean {
        return cps
    }

    /**
     * A null stock and a stock of 0 both report no stock.
     */
    fun hasStock(): Boolean {
        return stock != null && stock!! > 0L
    }
}
