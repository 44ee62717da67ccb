/*
 * Describes one ad placement's settings; every String field and location may be null.
 */
package com.netease.nnfeedsui.data.model.ad

data class NNAdSetting(
    val adLocation: String?,
    val location: Int?,
    val androidId: String?,
    val adType: String?,
    val adCategory: String?,
    val name: String?,
    val ssp: String?,
    val ratio: Double,
    val status: Int,
    val appId: String?
)
