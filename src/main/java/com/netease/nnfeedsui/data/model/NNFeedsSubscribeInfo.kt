/*
 * Holds a refresh flag and a click time, both mutable.
 */
package com.netease.nnfeedsui.data.model

data class NNFeedsSubscribeInfo(var hasRefresh: Boolean, var clickTime: Long)
