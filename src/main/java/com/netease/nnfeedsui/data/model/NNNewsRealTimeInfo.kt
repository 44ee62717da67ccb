package com.netease.nnfeedsui.data.model

/**
 *  readNum: 阅读量
 *  investNum: 投资量
 */
data class NNNewsRealTimeInfo(
    val id: Int,
    val readNum: Int,
    val investNum: Int
)
