package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 投资配置信息
 * @property currency 货币类型
 * @property investItemValues 可选的投资金额类型
 * @property investUnit 1份多少钱
 */
data class NNInvestSetting(
    val currency: String,
    @SerializedName("amountType")
    val investItemValues: List<String>,

    @SerializedName("amountUnit")
    val investUnit: Double
) : Serializable
